/*
 * Plain holder for one update-check result, filled by VersionCheckTask from the server JSON. Only
 * url, description and type have getters, and those are the values UpdateHandler uses.
 */
package unnamed;

public class VersionInfo {

    private String url;//下载地址
    private int versionCode;
    /**
     * Receives the server's "version" number and is the value compared with the installed version
     * code.
     */
    private int type;//版本号
    private String versionName;//版本名称
    private String description;//更新说明

    public String getUrl() {
        return url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
