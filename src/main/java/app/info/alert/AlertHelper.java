package app.info.alert;

import java.util.ArrayList;

import app.info.BaseTheAppInfo;
import app.info.FileStore;

/**
 * Keeps the user's alert conditions: one AlertStore that the screens edit, written to the user
 * setting folder on save. "alert.data" beside it holds the time of the last update from the
 * server.
 */
public class AlertHelper
{
    private static final String ALERT_FILE = "PriceAlert.data";
    private static final String UPDATE_FILE = "alert.data";

    private final BaseTheAppInfo appInfo;
    private final AlertStore store = new AlertStore();
    /** The conditions as last written to the file. */
    private String savedText;

    public AlertHelper(BaseTheAppInfo appInfo)
    {
        this.appInfo = appInfo;
        savedText = fileStore().readText(ALERT_FILE);
        store.replace(AlertStore.fromText(savedText));
        savedText = AlertStore.toText(store.getItems());
    }

    private FileStore fileStore()
    {
        return new FileStore(appInfo.getUserSettingDir());
    }

    public AlertStore getAlertStore()
    {
        return store;
    }

    public AlertStore getAlertList()
    {
        return store;
    }

    public AlertStore getAlertData()
    {
        return store;
    }

    public AlertStore getPriceAlertSettings()
    {
        return store;
    }

    /** Whether the conditions differ from those last written. */
    public boolean isChanged(ArrayList<PriceAlert> alerts)
    {
        return !AlertStore.toText(alerts).equals(savedText);
    }

    /** Takes the edited conditions; returns whether they differ from those held. */
    public boolean updateAlerts(ArrayList<PriceAlert> alerts)
    {
        if (AlertStore.toText(alerts).equals(AlertStore.toText(store.getItems())))
            return false;
        store.replace(alerts);
        return true;
    }

    /** Takes the server's conditions in place of all held ones and writes them. */
    public boolean replaceAlerts(ArrayList<PriceAlert> alerts)
    {
        store.replace(alerts);
        return save();
    }

    public boolean save()
    {
        String text = AlertStore.toText(store.getItems());
        if (!fileStore().writeFile(ALERT_FILE, text))
            return false;
        savedText = text;
        return true;
    }

    public void sync()
    {
        save();
    }

    public void setLastUpdate(String time)
    {
        if (time != null)
            fileStore().writeFile(UPDATE_FILE, time);
    }
}
