/*
 * On a tap, selects the bound folder, redraws the adapter so the selection shows, and has the
 * adapter's listener load the URL built for that folder.
 */
package cn.evledex.maillauncher.leftmenu;

import android.view.View;

import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.session.FolderManager;

/**
 * 点击菜单中的文件夹：选中它并打开它的页面
 */
class FolderClickListener implements View.OnClickListener {
	final LeftMenuAdapter adapter;
	final FolderItem folder;

	FolderClickListener(LeftMenuAdapter adapter, FolderItem folder) {
		this.adapter = adapter;
		this.folder = folder;
	}

	@Override
	public void onClick(View v) {
		// Cleared before this folder's flag is set, so the clearing cannot undo the new selection.
		FolderManager.clearSelectionState();
		folder.setSelected(true);
		adapter.notifyDataSetChanged();
		adapter.listener.gotoNewPage(adapter.buildFolderUrl(folder));
	}
}
