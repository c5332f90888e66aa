/*
 * Decodes a raw image resource into an ARGB_8888 bitmap and can place the result in an ImageView.
 * setBigImage calls loadBigBitmap, which opens the resource as a stream, decodes it with a 16 KB
 * scratch buffer, closes the stream and requests garbage collection before returning.
 */
package melreRen.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import util.log.Logger;

/**
 * 圖片處理工具集。
 */
public class ImageUtil
{
    public ImageUtil()
    {

    }

    /**
     * 大尺寸圖片載入。
     *
     * @param context     圖片處理容器，用來取得圖片資源。
     * @param loadId      圖片來源ID。
     * @return 回傳載入的圖片，記憶體不足時回傳 null。
     */
    public static Bitmap loadBigBitmap(Context context, int loadId)
    {
        // These checks only log and do not return, so the caller has to pass a usable context and
        // resource id.
        if ( null == context ) Logger.logError("RDLOG", "[ImageUtil][bmLoadBigImage]context NULL");

        if ( loadId <= 0 ) Logger.logError("RDLOG", "[ImageUtil][bmLoadBigImage]iDrawableId <= 0");

        Bitmap bitmap           = null;
        BitmapFactory.Options   option = new BitmapFactory.Options();

        option.inTempStorage        = new byte[16384];
        // ARGB_8888 keeps all colour and alpha channels, four bytes per pixel.
        option.inPreferredConfig    = Bitmap.Config.ARGB_8888;
        option.inInputShareable     = true ;
        option.inPurgeable          = true ;

        InputStream inputStream = context.getResources().openRawResource( loadId );

        try
        {
            // Only OutOfMemoryError is caught; bitmap then stays null, and the caller sees that
            // null.
            bitmap = BitmapFactory.decodeStream( inputStream, null, option );
        }
        catch ( OutOfMemoryError e )
        {
            Logger.logError("RDLOG", "[ImageUtil][bmLoadBigImage]記憶體不夠 e=" + e.toString());
        }
        finally
        {
            // Closing sits in finally, so the stream is released whether decoding succeeds or runs
            // out of memory.
            try
            {
                inputStream.close();
            }
            catch ( IOException e )
            {
                Logger.logError("RDLOG", "[ImageUtil][bmLoadBigImage]close e=" + e.toString());
            }
        }

        System.gc();

        return bitmap;
    }


    /**
     * 圖片設定。
     *
     * @param context     圖片處理容器，用來取得圖片資源。
     * @param imageView   顯示圖片元件。
     * @param loadId      圖片來源ID。
     */
    public static void setBigImage( Context context, ImageView imageView, int loadId)
    {
        if ( null == imageView ) Logger.logError("RDLOG", "[ImageUtil][vSetBigImage]imageView NULL");

        Bitmap bitmap = loadBigBitmap( context, loadId );
        // A null bitmap is logged and still passed on, which leaves the view with no image.
        if ( null == bitmap ) Logger.logError("RDLOG", "[ImageUtil][vSetBigImage]bitmap NULL");

        imageView.setImageBitmap( bitmap );
    }
}
