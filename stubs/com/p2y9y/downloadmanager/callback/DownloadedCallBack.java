// A plain stand-in for the maker's download manager's DownloadedCallBack (not the real library).
package com.p2y9y.downloadmanager.callback;

public interface DownloadedCallBack {
	/** 下载的文件完整写好后调用（在下载线程上） */
	void downloadFinishCallBack(String alias);
}
