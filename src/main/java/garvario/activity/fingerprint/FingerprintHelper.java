/*
 * Wraps the compat fingerprint manager and an AES/CBC/PKCS7 key in the Android key store, so a
 * caller can check enrollment and hardware and run a scan that yields one yes/no result. On API 23
 * and above both constructors run initCryptoObject. That gets the key store and generator, creates
 * or keeps the key named Fingerprint_Key, and initialises an encrypting cipher; cryptoObject is
 * built only if that succeeds. showScanDialog passes cryptoObject to a FingerprintScanDialog and
 * maps the dialog's three callbacks onto ResultListener.onResult. The first constructor sets
 * renewKey and sets no fragment manager or listener; the second keeps an existing key.
 */
package garvario.activity.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import util.log.Logger;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import melreRen.tools.ToastHelper;

/** 關於指紋的的處理 */
public class FingerprintHelper
{
    /** 相關物件 */
    private final Context context;
    private final FingerprintManagerCompat fingerprintManager;
    private FragmentManager fragmentManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * Stays null below API 23 or when initCipher fails, and is passed to the scan dialog as it is.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    /**
     * Only the second constructor sets it. Every notification checks it for null.
     */
    private FingerprintHelper.ResultListener listener = null;
    /** 設定頁重建密鑰；登入頁沿用既有密鑰 */
    private boolean renewKey = false;
    /** 指紋變更後密鑰失效 */
    private boolean keyInvalidated = false;

    /** 掃描指紋Dialog */
    private FingerprintScanDialog dialog = null;

    /**
     * 這裡會將完成的結果丟回擁有這個物件的地方做接下來的操作
     */
    public interface ResultListener {
        void onResult(boolean isOk);
    }

    /** ctor */
    public FingerprintHelper(Context context)
    {
        this.context = context;
        fingerprintManager = FingerprintManagerCompat.from(context);
        // Set before initCryptoObject runs, so generateKey replaces the key instead of returning
        // early on an existing alias.
        renewKey = true;
        // Key store use needs API 23. Below that no key or cipher is set up and cryptoObject stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initCryptoObject();
        }
    }

    /** ctor2 */
    public FingerprintHelper(Context mContext, FragmentManager fm, ResultListener listener) {
        this.context        = mContext;
        this.fragmentManager = fm;
        fingerprintManager  = FingerprintManagerCompat.from(context);
        this.listener       = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initCryptoObject();
        }

    }

    /**
     * 取得keyStore 和 keyGenerator
     *
     * @param keyName the alias name of the key
     */
    private void initKeyStore(String keyName)
    {
        //初始化KeyStore，並將密鑰生成器與AndroidKeyStore關聯
        try {
            // Lookup failures are rethrown unchecked, so construction fails instead of leaving
            // keyStore or keyGenerator null for later calls.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        //生成密鑰
        generateKey(keyName, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N));
    }

    /**
     * 產生密鑰
     *
     * @param keyName the alias name of the key
     * @param invalidatedByBiometricEnrollment whether the key should be invalidated
     * when a new biometric is enrolled or not
     */
    private void generateKey(String keyName, boolean invalidatedByBiometricEnrollment)
    {
        try {
            // The settings screen (reached after a login) generates the key anew; the login screen
            // keeps an existing one, so a new enrollment invalidates it. Failures are only logged,
            // and initCipher then decides whether cryptoObject is built.
            keyStore.load(null);
            if (!renewKey && keyStore.containsAlias(keyName)) {
                return;
            }
            // The key allows both encrypt and decrypt with CBC and PKCS7, matching the cipher
            // transformation built in initCryptoObject. Requiring user authentication ties each
            // use of the key to a fingerprint check.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            // Generation stores the key in the Android key store under keyName, where initCipher
            // reads it back by the same alias.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        }
        catch (Exception e){
            Logger.logException("RDLOG",e);
        }
    }

    /**
     * 初始化密碼
     *
     * @param cipher the Cipher object to be initialized
     * @param keyName the alias name of the key
     * @return {@code true} if initialization is successful, otherwise {@code false}
     */
    private boolean initCipher(Cipher cipher, String keyName)
    {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            // Initialising in encrypt mode is what tests whether the stored key is still usable.
            // If it throws, the cipher is not wrapped and cryptoObject stays unset.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        }
        catch (InvalidKeyException e) {
            // This covers a key that was permanently invalidated. It returns false without
            // logging, and showScanDialog then refuses the scan.
            keyInvalidated = true;
            return false;
        }
        catch (Exception e){
            Logger.logException("RDLOG",e);
            return false;
        }
    }

    /**
     * 初始化CryptoObject
     */
    private void initCryptoObject()
    {
        // init生成AES密鑰並存儲到AndroidKeyStore
        initKeyStore("Fingerprint_Key");

        //加密物件構造
        Cipher cipher;
        try {
            // Builds the transformation from the same constants as the key, giving
            // "AES/CBC/PKCS7Padding".
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        // If this fails, cryptoObject stays null. If the cause was invalidation, keyInvalidated
        // also makes later showScanDialog calls report false.
        if (initCipher(cipher, "Fingerprint_Key")) {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        }
    }

    public boolean isFingerprintEnrolled()
    {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isHardwareAvailable()
    {
        return fingerprintManager.isHardwareDetected();
    }

    public void showScanDialog(){
        // 確認是否已經顯示過
        if (null != this.dialog){
            Dialog tmpDialog = this.dialog.getDialog();
            if (tmpDialog != null && tmpDialog.isShowing()){
                return;
            }
        }

        // 檢查註冊
        if (!isFingerprintEnrolled()){
            // With no enrolled fingerprint the user gets a toast and the caller gets false. The
            // scan dialog is never shown.
            ToastHelper.makeText(
                    context,
                    context.getString(R.string.mbkapp_string_fingerprint_task_has_noEnrolledFingerprints),
                    Toast.LENGTH_SHORT)
                    .show();

            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        // 指紋變更後密鑰失效：不接受掃描，改以密碼登入
        if (keyInvalidated) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        // A dialog already held under the tag is reused. It only gets the current listener and
        // crypto object, so two scan dialogs never exist under that tag.
        if (fragmentManager.findFragmentByTag("FingerPrint") == null) {
            dialog = new FingerprintScanDialog();
            dialog.setListener(scanCallback);
            dialog.setCryptoObject(cryptoObject);
            dialog.show(fragmentManager, "FingerPrint");
        }
        else {
            dialog = (FingerprintScanDialog) fragmentManager.findFragmentByTag("FingerPrint");
            if (dialog != null){
                dialog.setListener(scanCallback);
                dialog.setCryptoObject(cryptoObject);
            }
        }
    }

    /** call back */
    private final FingerprintScanDialog.FingerprintScanDialogListener scanCallback = new FingerprintScanDialog.FingerprintScanDialogListener() {
        @Override
        public void onCancelClicked() {
            if (listener != null) {
                listener.onResult(false);
            }
        }

        @Override
        public void onScanSucceeded() {
            if (listener != null) {
                listener.onResult(true);
            }
        }

        @Override
        public void onScanFailed() {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    };
}
