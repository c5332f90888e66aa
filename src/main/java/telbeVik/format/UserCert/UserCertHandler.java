/*
 * Builds XML requests for the five certificate tasks, hands server responses to
 * CertResponseParser, and keeps certificate data in a gzip-compressed serialized file named
 * CertKEY under a caller-given folder. Three objects hold the state: certData is the working copy,
 * certRes is the result createResult builds around it, and fileRes wraps data loaded from the
 * file. Request building calls into certRes without a null check, so createResult has to run
 * before buildRequest. isRegisterTask loads the file, copies the latest result fields into fileRes
 * and writes it back.
 */
package telbeVik.format.UserCert;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import util.log.Logger;
import telbeVik.format.UserLogin.LoginResponse;

public class UserCertHandler extends UserCertBase2 {
    /**
     * Created on the first createResult call and reused afterwards; request builders and
     * setRawResponse go through it.
     */
    private UserCertRes_Garvario certRes;
    private final Context appContext;
    /**
     * Set by loadCertFile; applyCertResult and the write in isRegisterTask need that call to have
     * run first.
     */
    private UserCertRes_Garvario fileRes;
    private CertificateData_Garvario certData;
    /**
     * Maps each task to the fcode sent to the server; CertResponseParser and isQueryTask test for
     * the same five codes, so a change here has to be matched there.
     */
    private String taskCode(UserCertRes_Garvario.E_CertTask cmd) {
        switch (cmd) {
            case Query:
                return "226";
            case Apply:
                return "224";
            case Renew:
                return "225";
            case Revoke:
                return "227";
            case Register:
                return "228";
            default:
                return "";
        }
    }

    public UserCertHandler(Context context){
        this.certData = new CertificateData_Garvario();
        // appContext is used only for getAppId in the common header fields.
        appContext = context.getApplicationContext();
    }
    private String buildApplyRequest(CertRequest p){
        // A new RSA key is generated on each apply, before uiGenerateCSR is called.
        certRes.uiGenerateRSAKey();
        String hd = buildCommonFields(p);
        String rb = xmlElement("csr", certRes.uiGenerateCSR()) + xmlElement("ip", p.name);
        return xmlElement("root", xmlElement("hd", hd) + xmlElement("rb", rb));
    }

    /**
     * A query sends only the header; rb stays empty.
     */
    private String buildQueryRequest(CertRequest p){
        String hd = buildCommonFields(p);
        return xmlElement("root", xmlElement("hd", hd) + xmlElement("rb", ""));
    }

    private String buildRegisterRequest(CertRequest p){
        String hd = buildCommonFields(p);
        // The same timestamp string is sent as ut and passed to uiGetSignData, so sl is derived
        // from exactly the ut text that is sent.
        String ut = currentTimestamp();
        String rb = xmlElement("ut", ut) + xmlElement("sl", certRes.uiGetSignData(ut));
        return xmlElement("root", xmlElement("hd", hd) + xmlElement("rb", rb));
    }

    private String buildRenewRequest(CertRequest p){
        // Renew builds the same body as apply, again after generating a fresh key.
        certRes.uiGenerateRSAKey();
        String hd = buildCommonFields(p);
        String rb = xmlElement("csr", certRes.uiGenerateCSR()) + xmlElement("ip", p.name);
        return xmlElement("root", xmlElement("hd", hd) + xmlElement("rb", rb));
    }

    private String buildRevokeRequest(CertRequest p){
        String hd = buildCommonFields(p);
        // Revoke carries only the ip value in the body.
        String rb = xmlElement("ip", p.name);
        return xmlElement("root", xmlElement("hd", hd) + xmlElement("rb", rb));
    }
    @SuppressLint("SimpleDateFormat")
    private String currentTimestamp() {
        Date date = new Date();
        // hh is the 12-hour clock with no AM/PM marker, so 14:05:09 and 02:05:09 both format as
        // 02:05:09; the default time zone and locale apply.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm:ss yyyy");
        return sdf.format(date);
    }

    private String buildCommonFields(CertRequest pair) {
        // Header fields shared by every request; certRes must already exist because uiGetCertCN is
        // called on it, while pf, ap and sn are fixed values.
        return xmlElement("fcode", taskCode(pair.task))
                + xmlElement("cn", certRes.uiGetCertCN())
                + xmlElement("id", pair.value)
                + xmlElement("bth", pair.birthDate)
                + xmlElement("ud", getAppId(appContext))
                + xmlElement("pf", "GP")
                + xmlElement("ap", "STX01")
                + xmlElement("sn", "");
    }

    // The CertKEY file holds a gzip-compressed serialized CertificateData_Garvario
    private void loadCertFile(String certPath){
        // Stays null when the file is missing or unreadable, which leads to blank file data below.
        CertificateData_Garvario cd = null;
        try {
            File folder = new File(certPath);
            if(!folder.exists())
                folder.mkdirs();

            File IN_FILE = new File(certPath, "CertKEY");
            try (FileInputStream finStream = new FileInputStream(IN_FILE);
                 GZIPInputStream gzinstream = new GZIPInputStream(finStream);
                 ObjectInputStream inStream = new ObjectInputStream(gzinstream)) {
                cd = (CertificateData_Garvario)inStream.readObject();
            }
        }
        catch(ClassNotFoundException e) {
            Logger.exception("RDLog",e);
        }
        catch(InvalidClassException e) {
            Logger.exception("RDLog",e);
            final String version = "憑證落地檔讀取錯誤，版本異動！";
            cd = new CertificateData_Garvario();
            cd.m_strErrorMessage = version;
        }
        catch(IOException e) {
            // A missing file is logged as a warning, other I/O errors as exceptions.
            if( e instanceof FileNotFoundException) {
                Logger.warn("RDLog", e.getMessage());
            }else{
                Logger.exception("RDLog",e);
            }
        }
        // Without readable data, fileRes starts from a blank object; otherwise certData is passed
        // to clone with the loaded object and fileRes wraps that object.
        if(cd == null){
            fileRes = new UserCertRes_Garvario(certData, new CertificateData_Garvario());
        }else{
            certData.clone(cd);
            fileRes = new UserCertRes_Garvario(certData, cd);
        }

    }
    private void applyCertResult(){
        // Copies the result code, message and task string of the last response into fileRes so
        // they are saved with the file.
        fileRes.setErrorCode(certRes.uiGetErrorCode());
        fileRes.setErrorMsg(certRes.uiGetErrorMessage());
        fileRes.setCertTask(certRes.uiStrGetCertTask());
    }

    @Override
    public boolean isValid(String certPath) {
        // Creates the folder if needed, then deletes CertKEY; returns false when the file did not
        // exist or could not be deleted.
        File folder = new File(certPath);
        if(!folder.exists())
            folder.mkdirs();

        File IN_FILE = new File(certPath, "CertKEY");
        return IN_FILE.delete();
    }

    @Override
    public short parseStatus(CertPair certPair) {
        // Each task maps to its own negative status; a task outside the five falls through to 0.
        CertRequest pair = (CertRequest) certPair;
        switch(pair.task){
            case Query:
                return -30;
            case Apply:
                return -32;
            case Renew:
                return -31;
            case Revoke:
                return -29;
            case Register:
                return -28;
        }
        return 0;
    }

    @Override
    public String buildRequest(LoginResponse loginResponse, CertPair certPair) {
        // Dispatches on the task; a task not listed yields an empty request string.
        CertRequest pair = (CertRequest) certPair;
        switch(pair.task){
            case Query:
                return  buildQueryRequest(pair);
            case Apply:
                return  buildApplyRequest(pair);
            case Renew:
                return  buildRenewRequest(pair);
            case Revoke:
                return  buildRevokeRequest(pair);
            case Register:
                return  buildRegisterRequest(pair);
        }
        return "";
    }

    @Override
    public boolean isQueryTask(String task) {
        // True only for the five fcodes taskCode produces; an empty or unknown task gives false.
        if(task.equals("224") || task.equals("225")
                || task.equals("226") || task.equals("227")
                || task.equals("228"))
            return true;
        return false;
    }

    @Override
    public boolean isRenewTask(String certPath) {
        // Reads CertKEY the same way as loadCertFile, but reports whether anything was loaded
        // instead of building fileRes.
        CertificateData_Garvario cd = null;
        try {
            File folder = new File(certPath);
            if(!folder.exists())
                folder.mkdirs();

            File IN_FILE = new File(certPath, "CertKEY");
            try (FileInputStream finStream = new FileInputStream(IN_FILE);
                 GZIPInputStream gzinstream = new GZIPInputStream(finStream);
                 ObjectInputStream inStream = new ObjectInputStream(gzinstream)) {
                cd = (CertificateData_Garvario)inStream.readObject();
            }
        }
        catch(ClassNotFoundException e) {
            Logger.exception("RDLog",e);
        }
        catch(InvalidClassException e) {
            Logger.exception("RDLog",e);
            final String version = "憑證落地檔讀取錯誤，版本異動！";
            cd = new CertificateData_Garvario();
            cd.m_strErrorMessage = version;
        }
        catch(IOException e) {
            if( e instanceof FileNotFoundException) {
                Logger.warn("RDLog", e.getMessage());
            }else{
                Logger.exception("RDLog",e);
            }
        }
        // Only a missing or unreadable file gives false; the version-mismatch case still returns
        // true with the blank substitute.
        if(cd == null)
            return false;
        certData.clone(cd);
        // createResult may create certRes at this point; the loaded data is then handed to it.
        UserCertRes_Garvario res = createResult();
        res.updateCertificateData(cd);
        return true;
    }

    @Override
    public void setRawResponse(String resp) {
        // The parser writes straight into the file object of certRes, so the parsed values are
        // read later through certRes.
        UserCertRes_Garvario res = createResult();
        new CertResponseParser(resp,res).getCertData();
    }


    @Override
    public boolean isRevokeTask(String certPath) {
        try {
            File certFolder = new File(certPath);
            if(!certFolder.exists())
                certFolder.mkdirs();

            File certFile = new File(certPath, "CertKEY");
            // Opening the stream truncates any existing CertKEY, so earlier contents are replaced.
            FileOutputStream fos = new FileOutputStream(certFile);
            GZIPOutputStream gos = new GZIPOutputStream(fos);

            ObjectOutputStream out = new ObjectOutputStream(gos);
            UserCertRes_Garvario res = createResult();
            // Saves the object certRes exposes, in the format loadCertFile and isRenewTask read
            // back.
            CertificateData_Garvario writeObj = (CertificateData_Garvario)res.uiGetCertFileObject();
            certData.clone(writeObj);

            out.writeObject(writeObj);
            // Closing the object stream first also closes the gzip stream, which writes the gzip
            // trailer before the file closes.
            out.close();
            gos.close();
            fos.close();
        }catch(IOException e){
            Logger.exception("RDLog", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean isRegisterTask(String certPath) {
        try {
            // loadCertFile must run first because it creates fileRes, which applyCertResult and
            // the write below use; applyCertResult also needs certRes to exist.
            loadCertFile(certPath);
            applyCertResult();

            File certFolder = new File(certPath);
            if(!certFolder.exists())
                certFolder.mkdirs();

            File certFile = new File(certPath, "CertKEY");
            FileOutputStream fos = new FileOutputStream(certFile);
            GZIPOutputStream gos = new GZIPOutputStream(fos);

            ObjectOutputStream out = new ObjectOutputStream(gos);

            // The file object of fileRes, now carrying the latest result code, message and task,
            // is what gets saved.
            CertificateData_Garvario writeObj = (CertificateData_Garvario)fileRes.uiGetCertFileObject();
            if(writeObj != null) certData.clone(writeObj);

            out.writeObject(writeObj);
            out.close();
            gos.close();
            fos.close();
        }catch(IOException e){
            Logger.exception("RDLog", e);
            return false;
        }
        return true;
    }

    @Override
    public UserCertRes_Garvario createResult() {
        // Built once: serverData is a snapshot of certData taken at that moment, and later calls
        // return the same instance even if certData changes.
        if(certRes == null){
            CertificateData_Garvario serverData = new CertificateData_Garvario();
            serverData.clone(certData);
            certRes = new UserCertRes_Garvario(certData, serverData);
        }
        return certRes;
    }


}
