package app.trade.gateway;

import java.util.Vector;

/** Control commands the session handles itself, by channel, relative command and name ("" = any name). */
class CommandTable {
    private final Vector<String[]> entries = new Vector<String[]>();

    void add(int channel, int cmd, String name) {
        entries.add(new String[]{channel + "." + cmd, name});
    }

    boolean handles(int channel, int cmd, String name) {
        String key = channel + "." + cmd;
        for (String[] entry : entries) {
            if (entry[0].equals(key) && (entry[1].length() == 0 || entry[1].equals(name))) return true;
        }
        return false;
    }

    void clear() {
        entries.clear();
    }
}
