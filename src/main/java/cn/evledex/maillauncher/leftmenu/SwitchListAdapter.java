/*
 * Shows each entry of FolderManager.folders as a row with the folder name and a switch bound to
 * its showPending flag. Moving a switch goes to a FolderSwitchListener for that folder. The
 * choices reach the menu only through confirm, which applies them, saves the folders and redraws
 * the menu. Rows are recycled, so every getView rebinds its switch to the folder at that position.
 */
package cn.evledex.maillauncher.leftmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.session.FolderManager;
import cn.evledex.maillauncher.webview.WebViewActivity;

import com.kyleduo.switchbutton.SwitchButton;

import mail139.launcher.R;

/**
 * 文件夹显示设置：每个文件夹一个开关，确认后生效并保存
 */
public class SwitchListAdapter extends BaseAdapter {
	private final WebViewActivity activity;
	private final LayoutInflater inflater;

	public SwitchListAdapter(WebViewActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return FolderManager.folders.size();
	}

	@Override
	public Object getItem(int position) {
		return FolderManager.folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the rows have no stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is not inflated again; the code below rebinds it to this position's folder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_switch, parent, false);
		}
		FolderItem folder = FolderManager.folders.get(position);
		((TextView) convertView.findViewById(R.id.txt_switch_folder_name)).setText(folder.getName());
		SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.switch_folder);
		// The old listener goes first, so showing the row's state changes no folder.
		switchButton.setOnCheckedChangeListener2(null);
		// A reused row that last showed another folder now takes this folder's pending state.
		switchButton.setChecked(folder.isShowPending());
		switchButton.setOnCheckedChangeListener2(new FolderSwitchListener(this, folder));
		return convertView;
	}

	/** The chosen visibility takes effect and is saved. */
	public void confirm() {
		// Applied before saving and redrawing, so the database write and the menu both see the
		// committed visibility.
		FolderManager.applyVisibility(FolderManager.folders);
		activity.saveFolders();
		activity.refreshMenu();
	}
}
