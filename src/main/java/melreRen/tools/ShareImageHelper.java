/*
 * Prepares a screen image for sharing. captureScreen grabs the window, drawWatermark paints a
 * centred watermark onto a bitmap, and saveBitmap writes it as share.png under savePath.
 * createShareIntent chains the last two into an ACTION_SEND intent. Both constructors end in
 * applyDefaults, which replaces a null path, an out-of-range ratio or a non-positive resource id.
 * The public fields can be changed later; they are read at call time and the defaults are not
 * applied again.
 */
package melreRen.tools;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.garvario.securities.mBroker.R;
import util.log.Logger;

/**
 * 圖片分享工具集。
 */
public class ShareImageHelper {

    public int      watermarkResId  = 0;
    public double   watermarkRatio  = 0.0;
    public String   savePath        = null;
    public boolean  watermarkEnabled= false;

    public ShareImageHelper()
    {
        // With an empty path, saveBitmap returns null, so this helper produces no intent until
        // savePath is set.
        this.savePath = "";

        applyDefaults();
    }
    public ShareImageHelper( boolean isWatermarkEnabled,
                             int     watermarkResId,
                             double  watermarkRatio,
                             String  savePath )
    {
        this.watermarkEnabled   = isWatermarkEnabled;
        this.watermarkResId     = watermarkResId;
        this.watermarkRatio     = watermarkRatio;
        this.savePath           = savePath;

        applyDefaults();
    }

    private File saveBitmap( Bitmap bitmap )
    {
        if ( savePath.isEmpty() || null == bitmap )
            return null;

        File           pictureFile = new File( savePath + "/share.png");
        // Any previous share.png is deleted first, so each share reuses one fixed file name.
        if ( pictureFile.exists() )
        {
            pictureFile.delete();
            pictureFile = new File( savePath, "share.png" );
        }

        // Write errors are only logged, and the File is still returned afterwards.
        try
        {
            OutputStream fOut = new FileOutputStream( pictureFile );
            bitmap.compress( Bitmap.CompressFormat.PNG, 100, fOut );
            fOut.flush();
            fOut.close();
        }
        catch ( Exception e )
        {
            Logger.logException( "RDLog:", e );
        }

        return pictureFile;
    }

    private void applyDefaults()
    {
        if ( null == savePath )
            savePath = "";

        // The ratio must lie in (0, 1]; zero, negatives and anything above 1 become 0.5.
        if ( 0 >= watermarkRatio || 1 < watermarkRatio )
            watermarkRatio = 0.5;

        if ( 0 >= watermarkResId )
            watermarkResId = R.drawable.mbkapp_icon_watermark;
    }

    /**
     * 水印繪圖。
     *
     * @param context 圖片處理容器，用來取得圖片資源。
     * @param bitmap  欲處理圖片。
     */
    public void drawWatermark( Context context, Bitmap bitmap )
    {
        if ( null == context || null == bitmap )
            return;

        // The canvas draws straight into the given bitmap, so the bitmap must be mutable and the
        // caller's bitmap is changed.
        Canvas canvas = new Canvas( bitmap );

        Drawable watermarkDrawable = null;
        try
        {
            watermarkDrawable = context.getResources().getDrawable( watermarkResId );

            if ( null == watermarkDrawable )
                return;
        }
        catch ( Resources.NotFoundException e )
        {
            Logger.logException( "RDLog", e );
            return;
        }

        // The width is a fraction of the image width, and the height keeps the drawable's aspect
        // ratio. For a 1000 x 800 image, ratio 0.5 and a 200 x 100 drawable: width 500, height
        // 250, gaps 250 and 275, which centres it. The drawable's intrinsic width must be nonzero.
        int width   = ( int )( ( double )bitmap.getWidth() * watermarkRatio );
        int height  = ( watermarkDrawable.getIntrinsicHeight() * width ) / watermarkDrawable.getIntrinsicWidth();
        int leftGap = ( bitmap.getWidth() - width ) / 2;
        int topGap  = ( bitmap.getHeight() - height ) / 2;

        watermarkDrawable.setBounds( leftGap,       topGap,         leftGap + width,    topGap + height );
        watermarkDrawable.draw( canvas );
    }

    /**
     * 分享圖繪製。
     *
     * @param context 圖片處理容器，用來取得圖片資源。
     * @param bitmap  欲處理圖片。
     *
     * @return 回傳分享圖IntentActivity，用來開啟欲分享的元件。
     */
    public Intent createShareIntent( Context context,
                                     Bitmap bitmap )
    {
        drawWatermark( context, bitmap );

        File saveFile = saveBitmap( bitmap );

        Intent intent = null;

        // 分享图片
        if ( null != saveFile )
        {
            intent = new Intent();

            Uri    uri    = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? FileProvider.getUriForFile( context, context.getPackageName() + ".provider", saveFile ) : Uri.parse( "file://" + saveFile.getAbsolutePath() );

            intent.setAction( Intent.ACTION_SEND );
            intent.putExtra( Intent.EXTRA_STREAM, uri );
            intent.setType( "image/*" );
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            StrictMode.setVmPolicy( new StrictMode.VmPolicy.Builder().build() );

        return intent;
    }

    /**
     * 擷取螢幕畫面。
     *
     * @param activity 指定活動物件
     *
     * @return 回傳螢幕截圖
     */
    public Bitmap captureScreen( Activity activity )
    {
        View contentView    = activity.getWindow().getDecorView();

        // Enabling the drawing cache lets getDrawingCache render the decor view; both normal
        // return paths turn it off again.
        contentView.setDrawingCacheEnabled( true );

        Bitmap cropBitmap   = null;

        try
        {
            Bitmap screenShot   = Bitmap.createBitmap( contentView.getDrawingCache() );

            ActionBar actionBar = activity.getActionBar();

            // With a visible action bar the full capture is returned. Otherwise the strip above
            // the content view, such as the status bar, is cut off: a 1080 x 1920 capture whose
            // content starts at y 72 becomes 1080 x 1848.
            if ( null != actionBar && true == actionBar.isShowing() )
            {
                contentView.setDrawingCacheEnabled( false );

                return screenShot;
            }
            else
            {
                int    statusHeight= 0;

                statusHeight = activity.getWindow().findViewById( android.R.id.content ).getTop();

                cropBitmap = Bitmap.createBitmap( screenShot, 0, statusHeight, screenShot.getWidth(), screenShot.getHeight() - statusHeight, null, true );
            }
        }
        catch ( OutOfMemoryError e )
        {
            // After an OutOfMemoryError, cropBitmap is still null, so null is returned.
            Logger.logMessage( "RDLog", e.toString() );
        }

        contentView.setDrawingCacheEnabled( false );

        return cropBitmap;
    }
}
