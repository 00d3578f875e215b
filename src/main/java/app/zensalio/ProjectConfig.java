package app.zensalio;

/**
 * How one offline web package is served (ext.projectinfos[]): its root URL, the download policy
 * (1 = download only when opened, 0 = eager) and the downgrade policy.
 */
public class ProjectConfig {
    private String projectId;
    private String name;
    private String rootUrl;
    private int downloadPolicy;
    private String downgradePolicy;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public int getDownloadPolicy() {
        return downloadPolicy;
    }

    public void setDownloadPolicy(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }

    public String getDowngradePolicy() {
        return downgradePolicy;
    }

    public void setDowngradePolicy(String downgradePolicy) {
        this.downgradePolicy = downgradePolicy;
    }
}
