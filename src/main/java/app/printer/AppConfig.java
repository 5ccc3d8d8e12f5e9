/*
 * Holds one lazily created shared instance whose single string value starts empty.
 */
package app.printer;

public class AppConfig {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    public volatile static AppConfig instance;

    public String value = "";

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }


}
