/*
 * Listens to a single folder's switch: each toggle stores the new checked state on that folder as
 * its pending show flag and logs it.
 */
package cn.evledex.maillauncher.leftmenu;

import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.util.Logger;

import com.kyleduo.switchbutton.SwitchButton;

class FolderSwitchListener implements SwitchButton.OnCheckedChangeListener2{
	final FolderItem folder;
	final SwitchListAdapter owner;
	
	FolderSwitchListener(SwitchListAdapter _owner, FolderItem _folder){
		owner = _owner;
		folder = _folder;
	}
	
	@Override
	public void onCheckedChanged(boolean isChecked) {
		folder.setShowPending(isChecked);
		Logger.debug("test", "isChecked2: " + isChecked);
	}
	
}
