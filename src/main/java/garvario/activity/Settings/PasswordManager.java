/*
 * Puts a password check in front of changing the connection site address. changePassword opens a
 * password dialog; a matching entry opens MobileSettingDialog, and a saved address and port are
 * written to both KernelSettings slots and to AppSettings. resetPassword clears the same settings
 * without any prompt. Results reach the Callback2 given at construction: onFinished(true) after a
 * reset, onFinished(false) after a save, and onCancelled when the settings dialog is cancelled.
 */
package garvario.activity.Settings;

import android.content.Context;

import garvario.ui.dialog.InputDialog;
import garvario.ui.dialog.MobileSettingDialog;
import garvario.ui.dialog.WarnDialog;

import app.account.AppSettings;
import app.crypto.CryptoUtil;

import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import telbeVik.KernelSettings;

public class PasswordManager
{
  // The admin password is kept only as its salted PBKDF2 digest, so the app does not carry it.
  private static final String ADMIN_PASSWORD_SALT = "AD33672D94C2925123FE5440EA5E3207";
  private static final String ADMIN_PASSWORD_DIGEST = "0A257009B1098D13964198B74C6FBCD2D714E052";

  /**
   * Configures the password dialog and limits entries to 12 characters.
   */
  private InputDialog.InputConfig dialogConfig = new InputDialog.InputConfig()
  {
    @Override
    public String getHint()
    {
      return "密碼";
    }
    
    @Override
    public int getInputType()
    {
      return 129;
    }
    
    @Override
    public int getMaxLength()
    {
      return 12;
    }
  };
  private Context context;
  private Callback2 callback;
  private KernelSettings kernelSettings;
  
  public PasswordManager(Context context, Callback2 callback)
  {
    this.context = context;
    this.callback = callback;
    this.kernelSettings = KernelSettings.getInstance(context);
  }
  
  private void showPasswordInput()
  {
    InputDialog localInputDialog = new InputDialog(this.context, this.dialogConfig, new InputDialog.InputListener()
    {
      @Override
      public void onConfirm(String password)
      {
        // Exact, case-sensitive comparison through the digest. A wrong entry shows a failure
        // message and never calls the callback; cancelling here does not call it either.
        if (isAdminPassword(password)) {
          PasswordManager.this.showChangeConfirm();
        } else {
          PasswordManager.this.showMessage("更改失敗", "密碼輸入錯誤!");
        }
      }
      
      @Override
      public void onCancel() {}
    });
    localInputDialog.setContent("請輸入密碼");
    localInputDialog.setConfirmText("確定");
    localInputDialog.show();
  }
  
  /**
   * Derives a 160-bit PBKDF2-HMAC-SHA1 key from the entry, using the stored salt and 10000
   * iterations. MessageDigest.isEqual then compares it with the stored digest, checking every byte
   * rather than stopping at the first mismatch. Any exception, such as a null entry or an
   * unavailable algorithm, yields false.
   */
  private static boolean isAdminPassword(String password)
  {
    try
    {
      byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
          password.toCharArray(), CryptoUtil.fromHex(ADMIN_PASSWORD_SALT), 10000, 160)).getEncoded();
      return MessageDigest.isEqual(digest, CryptoUtil.fromHex(ADMIN_PASSWORD_DIGEST));
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  private void showChangeConfirm()
  {
    MobileSettingDialog localMobileSettingDialog = new MobileSettingDialog(this.context, new MobileSettingDialog.SettingListener()
    {
      @Override
      public void onSave(String ip, int port)
      {
        // Writes the same address and port into both KernelSettings slots and into AppSettings,
        // then shows a success message and reports onFinished(false).
        PasswordManager.this.kernelSettings.setConnectIp(ip);
        PasswordManager.this.kernelSettings.setConnectPort(port);
        PasswordManager.this.kernelSettings.setConnectIp2(ip);
        PasswordManager.this.kernelSettings.setConnectPort2(port);
        AppSettings.getInstance2(PasswordManager.this.context).setMobConnectSiteIp(ip);
        AppSettings.getInstance2(PasswordManager.this.context).setMobConnectSitePort(port);
        PasswordManager.this.showMessage("更改成功!", "修改設定成功，請重啟App。");
        PasswordManager.this.callback.onFinished(false);
      }
      
      @Override
      public void onCancel()
      {
        PasswordManager.this.callback.onCancelled();
      }
    });
    localMobileSettingDialog.show();
  }
  
  private void showMessage(String title, String content)
  {
    WarnDialog localWarnDialog = new WarnDialog(this.context, null);
    localWarnDialog.setDialogTitle(title);
    localWarnDialog.setContent(content);
    localWarnDialog.setYesButtonText("確定");
    localWarnDialog.show();
  }
  
  /**
   * Needs no password: AppSettings gets a null address and port 0, and both KernelSettings slots
   * get nullString and port -1; onFinished(true) then reports a reset.
   */
  public void resetPassword()
  {
    AppSettings.getInstance2(this.context).setMobConnectSiteIp(null);
    AppSettings.getInstance2(this.context).setMobConnectSitePort(0);
    this.kernelSettings.setConnectIp(KernelSettings.nullString);
    this.kernelSettings.setConnectPort(-1);
    this.kernelSettings.setConnectIp2(KernelSettings.nullString);
    this.kernelSettings.setConnectPort2(-1);
    showMessage("更改成功!", "修改設定成功，請重啟App。");
    this.callback.onFinished(true);
  }
  
  /**
   * Nothing is written unless the password matches and the settings dialog is then saved.
   */
  public void changePassword()
  {
    showPasswordInput();
  }
  
  public static abstract interface Callback2
  {
    public abstract void onCancelled();
    
    /**
     * reset is true only when the call comes from resetPassword, and false after a saved settings
     * change.
     */
    public abstract void onFinished(boolean reset);
  }
}
