/*
 * Keeps one OrderColumn in memory and moves it to and from a JSON file. load drops the cache
 * before reading, so after a failed load getCache hands out a new empty column. save writes
 * whatever the cache holds, so load or getCache must have set it first.
 */
package app.order;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class OrderFileStore {

	private OrderColumn cache = null;
	
	private void reset() {
		cache = new OrderColumn();
	}
	
	public OrderColumn getCache() {
		if (cache == null) reset();
		return cache;
	}
	
	public boolean load(String path) {
        FileInputStream input = null;
        cache = null;
        boolean success = false;
        
        try {
			input = new FileInputStream(path);
            // Reads the file in one call sized by available() and decodes it with the platform
            // default charset.
            byte[] data = new byte[input.available()];
            input.read(data);
            String text = new String(data);
            
            JSONObject json = new JSONObject(text);
            cache = new OrderColumn(json);
            success = true;
		} catch (FileNotFoundException e) {
			Logger.d("RDLog:", e);
		} catch (IOException e) {
			Logger.d("RDLog:", e);
		} catch (JSONException e) {
			Logger.d("RDLog:", e);
		} finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                	// A failed close reports the load as failed even though the cache was already
                	// built.
                	success = false;
                	Logger.d("RDLog:", e);
                }
            }
		}
        
        return success;
	}
	
	public void save(String path) {
        FileOutputStream output = null;
        
        try {
			output = new FileOutputStream(path);
            output.write(cache.toJson().toString().getBytes());
            output.flush();
		} catch (FileNotFoundException e) {
			Logger.d("RDLog:", e);
		} catch (IOException e) {
			Logger.d("RDLog:", e);
		} finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                	Logger.d("RDLog:", e);
                }
            }
		}
	}
}
