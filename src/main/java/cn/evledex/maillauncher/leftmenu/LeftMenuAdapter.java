/*
 * Fills the left-menu list straight from the static FolderManager.folders list, one row per
 * folder, and builds the web page URL that opens a folder. Each row shows the folder's icon, name
 * and unread count, is hidden when the folder isn't shown, and mirrors its selected state. Clicks
 * go to a FolderClickListener that holds this adapter and the folder. Because count and rows read
 * the shared list directly, notifyDataSetChanged is needed after that list changes.
 */
package cn.evledex.maillauncher.leftmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.bean.FolderItem;
import cn.evledex.maillauncher.widget.ColorCircleDrawable;
import cn.evledex.maillauncher.session.CookieStore;
import cn.evledex.maillauncher.session.FolderManager;
import cn.evledex.maillauncher.util.Logger;
import cn.evledex.maillauncher.webview.MailWebViewClient;
import cn.evledex.maillauncher.webview.WebViewActivity;

import mail139.launcher.R;

public class LeftMenuAdapter extends BaseAdapter {
	public String welcomeUrl = "http://html5.mail.10086.cn/html/welcome.html?sid=";
	private LayoutInflater inflater;
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		RelativeLayout container;
		TextView name;
		ImageView icon;
		TextView unreadCount;
	}
	PageJumpListener listener;
	
	public LeftMenuAdapter(Activity activity, PageJumpListener listener) {
		inflater = LayoutInflater.from(activity);
		this.listener = listener;
	}

	/**
	 * 构造 tempUrl ，进入文件夹
	 */
	@SuppressWarnings("static-access")
	final String buildFolderUrl(FolderItem folder) {
		// 文件夹 9 使用订阅列表页
		String tempUrl = folder.getFid() != 9 ? "http://html5.mail.10086.cn/html/mailList.html?sid="
				: "http://html5.mail.10086.cn/html/subscribeList.html?sid=";
		// Adds the session id from CookieStore and the folder id, e.g. fid 1 with sid abc gives
		// mailList.html?sid=abc&fid=1&isTop=undefined.
		tempUrl += CookieStore.getSid() + "&fid="
				+ String.valueOf(folder.getFid()) + "&isTop=undefined";
		// Extra parameters are appended verbatim, so they must carry their own leading ampersand.
		if (folder.getExtraParams() != null) {
			tempUrl += folder.getExtraParams();
		}
		Logger.debug("test", "tempUrl fid " + folder.getFid());
		return tempUrl;
	}
	
	@Override
	public int getCount() {
		// Hidden folders are counted too; they keep a position, but getView sets their container
		// to GONE.
		return FolderManager.folders.size();
	}

	@Override
	public Object getItem(int position) {
		return FolderManager.folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use inflates the row and caches its views; a recycled row takes its holder back
		// from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_leftmenu, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.img_folder_icon);
			holder.name = (TextView)convertView.findViewById(R.id.txt_folder_name);
			holder.unreadCount = (TextView)convertView.findViewById(R.id.txt_unread_number);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.rlyt_left_menu_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final FolderItem folder = FolderManager.folders.get(position);
		
		// Visibility and selection are set in both branches because a recycled row may still carry
		// the previous folder's state.
		if(!folder.isShow()){
			holder.container.setVisibility(View.GONE);
		}else{
			holder.container.setVisibility(View.VISIBLE);
		}
		
		if(folder.isSelected()){
			holder.container.setSelected(true);
		}else{
			holder.container.setSelected(false);
		}
		
		// 类型 5 的文件夹使用彩色圆点图标
		if(folder.getFolderType() == 5){
			// folderColor indexes folderColors, so it must lie within that array. The circle size
			// is a twentieth of the screen width, e.g. 1080 px gives 54.
			String colorStr = FolderManager.folderColors[folder.getFolderColor()];
			holder.icon.setImageDrawable(new ColorCircleDrawable(Color.parseColor(colorStr), 
					WebViewActivity.screenWidth / 20));
		}else{
			holder.icon.setImageResource(folder.getIconRes());
		}
		holder.name.setText(FolderManager.folders.get(position).getName());

		// The unread count is shown in the skin text color only when it is positive; zero hides
		// it.
		if (FolderManager.folders.get(position).getUnreadCount() > 0) {
			holder.unreadCount.setTextColor(MailWebViewClient.skinTextColor);
			holder.unreadCount.setText(""+FolderManager.folders.get(position).getUnreadCount());
			holder.unreadCount.setVisibility(View.VISIBLE);
		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}
		
		// A new listener is attached on every bind so that a recycled row acts on its current
		// folder.
		holder.container.setOnClickListener(new FolderClickListener(this, folder));

		return convertView;
	}
	
	/**
	 * Implemented by the host to open the given URL.
	 */
	public static interface PageJumpListener{
		void gotoNewPage(String url);
	}
}
