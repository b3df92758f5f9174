/* Stand-in for the ShareSDK library (not served): the signed-in user of a platform. */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId, userName, userIcon, userGender;

    /** gender as ShareSDK gives it: "m" or "f". */
    public PlatformDb(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
