package app.info.alert;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import util.log.Logger;

/**
 * The alert conditions of all symbols. At most MAX_ALERTS conditions are kept over all symbols
 * together. Every list handed out is a copy, so a caller edits it and hands it back.
 */
public class AlertStore
{
    static final int MAX_ALERTS = 100;

    private final ArrayList<PriceAlert> alerts = new ArrayList<PriceAlert>();

    public ArrayList<PriceAlert> getItems()
    {
        return new ArrayList<PriceAlert>(alerts);
    }

    public ArrayList<PriceAlert> getAllAlerts()
    {
        return getItems();
    }

    public ArrayList<PriceAlert> getPriceAlerts()
    {
        return getItems();
    }

    public ArrayList<PriceAlert> getAlertList()
    {
        return getItems();
    }

    /** The conditions on one symbol. */
    public ArrayList<PriceAlert> getAlerts(byte marketType, String code)
    {
        ArrayList<PriceAlert> result = new ArrayList<PriceAlert>();
        for (PriceAlert alert : alerts)
        {
            if (alert.isOn(marketType, code))
                result.add(alert);
        }
        return result;
    }

    public ArrayList<PriceAlert> findAlerts(byte marketType, String code)
    {
        return getAlerts(marketType, code);
    }

    /** How many conditions the symbol may hold: the limit less those of all other symbols. */
    public int countAlerts(byte marketType, String code)
    {
        return MAX_ALERTS - (alerts.size() - getAlerts(marketType, code).size());
    }

    /** Replaces the conditions on one symbol. */
    public void saveAlerts(byte marketType, String code, ArrayList<PriceAlert> symbolAlerts)
    {
        for (int i = alerts.size() - 1; i >= 0; i--)
        {
            if (alerts.get(i).isOn(marketType, code))
                alerts.remove(i);
        }
        if (symbolAlerts != null)
            alerts.addAll(symbolAlerts);
    }

    void replace(ArrayList<PriceAlert> all)
    {
        alerts.clear();
        if (all != null)
            alerts.addAll(all);
    }

    static String toText(ArrayList<PriceAlert> list)
    {
        JSONArray array = new JSONArray();
        try
        {
            for (PriceAlert alert : list)
                array.put(alert.toJson());
        }
        catch (JSONException e)
        {
            Logger.d("RDLog:", e);
        }
        return array.toString();
    }

    /** Conditions read from text written by toText; unreadable entries are skipped. */
    static ArrayList<PriceAlert> fromText(String text)
    {
        ArrayList<PriceAlert> list = new ArrayList<PriceAlert>();
        if (text == null || text.isEmpty())
            return list;
        try
        {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++)
            {
                try
                {
                    list.add(new PriceAlert(array.getJSONObject(i)));
                }
                catch (JSONException e)
                {
                    Logger.d("RDLog:", e);
                }
            }
        }
        catch (JSONException e)
        {
            Logger.d("RDLog:", e);
        }
        return list;
    }
}
