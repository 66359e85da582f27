/*
 * Mutable record of one download request handled by ZSDownloadMgr. It holds the caller's ids,
 * package, name and URL. Once the request is enqueued it also holds the system download id and the
 * target file path.
 */
package com.zalvaza.openadsdk.download;

class DownloadApp {
    private String appid;
    private String appName;
    private String url;
    private long downloadid;
    private String filepath;
    private String logid;
    private String pkg;
    private boolean isDownloaded;

    public DownloadApp(String appid, String pkg, String appName, String url, String logid) {
        this.appid = appid;
        this.appName = appName;
        this.url = url;
        // -1 means not yet enqueued; addDownloadQueue checks the queue only for entries whose id
        // is not -1.
        this.downloadid = -1;
        // Stays empty until ZSDownloadMgr enqueues the download and stores the target path here.
        this.filepath = "";
        this.logid = logid;
        this.pkg = pkg;
        isDownloaded = false;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public long getDownloadid() {
        return downloadid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getLogid() {
        return this.logid;
    }

    public void setDownloadid(long downloadid) {
        this.downloadid = downloadid;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getUrl() {
        return this.url;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

}
