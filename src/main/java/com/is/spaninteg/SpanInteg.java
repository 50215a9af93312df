/*
 * Wraps the native library Spanapi.dll, loaded from the folder beside this class's jar or class
 * directory, behind one shared object whose public methods forward to private native functions.
 * Most operations come in two overloads: one passes no port or address, the other takes a port
 * number or IP address string and calls the matching WithCom native function. Results come back in
 * two ways: an int status to compare with the API_ codes, and text in StringBuffer arguments the
 * native side can fill. Callers get the object through GetInstance, and the library loads once,
 * when the class is first initialized.
 */
package com.is.spaninteg;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SpanInteg {
	// Loads the native library from the directory that holds this class's code source
	static {
		try {
			// The code source location is a URL path, so characters such as spaces arrive
			// percent-encoded. For example, /C:/pos/my%20app/span.jar decodes to /C:/pos/my
			// app/span.jar.
			String jarPath = SpanInteg.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            String decodedPath = URLDecoder.decode(jarPath, "UTF-8");
            // Keeps everything up to and including the last slash, so the example becomes
            // /C:/pos/my app/ and the library name is appended directly. A class-directory
            // location already ends in a slash and stays unchanged.
            decodedPath = decodedPath.substring(0, decodedPath.lastIndexOf("/") + 1);
			// System.load needs an absolute path, so the library must sit in exactly that
			// directory under exactly this name.
			System.load(decodedPath + "Spanapi.dll");
		} catch (UnsatisfiedLinkError ex) {
			System.out.println(ex);
			// Rethrowing from the static initializer leaves the class unusable: later uses of
			// SpanInteg throw NoClassDefFoundError, so no native method can be reached without the
			// library.
			throw ex;
		} catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // only prints the exception.
            System.out.println(e);
        }

	}

    /**
     * These are char constants, but they compare equal to the int results. As compile-time
     * constants they can serve as case labels in the forms' switch statements over an int status.
     */
    public final static char API_OK = 0x00;
    public final static char API_LIBRARY_FAILED = 0x01;
    public final static char API_NO_RESPONSE = 0x02;
    public final static char API_PORT_OPEN_FAILED = 0x03;
    public final static char API_FAILED = 0x04;
	public final static char API_TRANSACTION_ABORT = 0x05;
	public final static char API_TIMEOUT = 0x06;

	/**
	 * The single shared instance, created by the first GetInstance call and returned by every
	 * later one.
	 */
	static private SpanInteg spanInteg = null;
	
	/**
	 * JNI looks up each native method by package, class, method name and parameter types. Renaming
	 * or moving any of these can make the first call fail with UnsatisfiedLinkError. String
	 * arguments are inputs; StringBuffer arguments are mutable, so the native side can hand text
	 * back through them.
	 */
	native private static int api_PerformEcrTrxWithCom(String sPortNumber, String sCommand, String sTrack2, String sAmount, String sSubno,
			StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes,
            StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData);
	
	native private static int api_PerformEcrTrx(String sCommand, String sTrack2, String sAmount, String sSubno,StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode,
			StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData);

	native private static int api_CheckExistance();
	native private static int api_CheckExistanceWithCom(String strPortOrIPAddress);
	native private static int api_GetTransactionResult(StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData);
	native private static int api_GetTerminalParams(StringBuffer sTerminalID, StringBuffer sRetailerID);
	native private static int api_GetTerminalParamsWithCom(String strPortOrIPAddress, StringBuffer sTerminalID, StringBuffer sRetailerID);
	native private static int api_TriggerTrxTrack2WithCom(String sPortNumber, String sCommand, String sTrack2, String sAmount, String sSubno);
	native private static int api_TriggerTrxTrack2(String sCommand, String sTrack2, String sAmount, String sSubno);
	native private static int api_GetTransactionResultWithCom(String strPortOrIPAddress, StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData);
	native private static int api_PerformMadaEcrTrxWithCom(String sPortNumberOrIpAddress, String sCommand, String sTrack2, String  sAmount, String sSubno, StringBuffer sXmlResult);
	native private static int api_PerformMadaEcrTrx(String sCommand, String sTrack2, String  sAmount, String sSubno, StringBuffer sXmlResult);
	/**
	 * The _ex variants take the whole request as one XML string instead of separate sCommand,
	 * sTrack2, sAmount and sSubno fields.
	 */
	native private static int api_PerformMadaEcrTrxWithCom_ex(String portNumberOrIpAddress, String sXmlTransactionRequest, StringBuffer sXmlResult);
	native private static int api_PerformMadaEcrTrx_ex(String sXmlTransactionRequest, StringBuffer sXmlResult);
	native private static int api_GetMadaRecon(StringBuffer sXmlResult);
	native private static int api_GetMadaReconResultWithCom(String strPortOrIPAddress, StringBuffer sXmlResult);
	native private static int api_GetMadaTransactionResult(StringBuffer sXmlResult);
	native private static int api_GetMadaTransactionResultWithCom(String strPortOrIPAddress, StringBuffer sXmlResult);
    native private static int api_GetTerminalAppSettings(StringBuffer strXmlResult);
    native private static int api_GetTerminalAppSettingsWithCom(String strPortOrIPAddress, StringBuffer strXmlResult);
	native private static int api_GetCardHolderName(StringBuffer sCHN);
	native private static int api_GetCardHolderNameWithCom(String strPortOrIPAddress, StringBuffer sCHN);
	native private static int api_CheckClaim(StringBuffer sClaimCount);
	native private static int api_CheckClaimWithCom(String portNumber, StringBuffer sClaimCount);
	native private static int api_GetClaimCopyByNumber(String sClaimNumber, StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN);
	native private static int api_GetClaimCopyByNumberWithCom(String portNumber, String sClaimNumber, StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN);
	/**
	 * Lazy creation: the first caller constructs the instance and every later caller shares it.
	 */
	static public SpanInteg GetInstance()
	{
		if(spanInteg == null)spanInteg = new SpanInteg();
		return spanInteg;

	}
	private SpanInteg()	{

	}
	public int CheckExistance()
	{
		return api_CheckExistance();
	}
	/**
	 * Each paired wrapper below follows the same pattern. The overload with a leading port or
	 * address string calls the WithCom native, the other calls the plain one, and the int comes
	 * back unchanged.
	 */
	public int CheckExistance(String strPortOrIPAddress)
	{
		return api_CheckExistanceWithCom(strPortOrIPAddress);
	}
	public int GetParams(StringBuffer sTerminalID,StringBuffer sRetailerID)
	{
		return api_GetTerminalParams(sTerminalID,sRetailerID);
	}
	public int GetParams(String strPortOrIPAddress,StringBuffer sTerminalID,StringBuffer sRetailerID)
	{
		return api_GetTerminalParamsWithCom(strPortOrIPAddress,sTerminalID,sRetailerID);
	}
	public int GetCardHolderName(StringBuffer sCHN)
	{
		return api_GetCardHolderName(sCHN);
	}
	public int GetCardHolderName(String strPortOrIPAddress,StringBuffer sCHN)
	{
		return api_GetCardHolderNameWithCom(strPortOrIPAddress, sCHN);
	}
	/**
	 * Unlike PerformTransaction, the trigger calls take no output buffers, so card number, RRN and
	 * the other fields can only be fetched afterwards through GetTrxResult.
	 */
	public int TriggerTrxTrack2(String sCommand, String sTrack2, String sAmount, String sSubno)
	{
		return api_TriggerTrxTrack2(sCommand, sTrack2, sAmount, sSubno);
	}
	public int TriggerTrxTrack2(String sPortNumber, String sCommand, String sTrack2, String sAmount, String sSubno)
	{
		return api_TriggerTrxTrack2WithCom(sPortNumber, sCommand, sTrack2, sAmount, sSubno);
	}
	/**
	 * The eleven buffers follow the same order as PerformTransaction's. The native side gets them
	 * by position, so swapping two of them still compiles but mixes the fields.
	 */
	public int GetTrxResult(StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData)
	{
		return api_GetTransactionResult(sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate, sTime, sAID, sSTAN, sAdditionalData);
	}
	public int GetTrxResult(String strPortOrIPAddress,StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes, StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData)
	{
		return api_GetTransactionResultWithCom(strPortOrIPAddress,sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate, sTime, sAID, sSTAN, sAdditionalData);
	}
	public int GetMadaTrxResult(String strPortOrIPAddress,StringBuffer sXmlResult)
    {
        return api_GetMadaTransactionResultWithCom(strPortOrIPAddress,sXmlResult);
    }
    public int GetMadaTrxResult(StringBuffer sXmlResult)
    {
        return api_GetMadaTransactionResult(sXmlResult);
    }
	public int GetMadaReconResult(StringBuffer sXmlResult)
	{
		return api_GetMadaRecon(sXmlResult);
	}
	public int GetMadaReconResult(String strPortOrIPAddress,StringBuffer sXmlResult)
	{
		return api_GetMadaReconResultWithCom(strPortOrIPAddress,sXmlResult);
	}
	public int PerformTransaction(String sCommand, String sTrack2, String sAmount, String sSubno,			
			StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes,
            StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData)
	{
		return api_PerformEcrTrx(sCommand, sTrack2, sAmount,sSubno,sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate,sTime, sAID, sSTAN,sAdditionalData);
	}
	public int PerformTransaction(String sPortNumber, String sCommand, String sTrack2, String sAmount, String sSubno,			
			StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes,
            StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN, StringBuffer sAdditionalData)
	{
		return api_PerformEcrTrxWithCom(sPortNumber, sCommand, sTrack2, sAmount,sSubno,sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate,sTime, sAID, sSTAN,sAdditionalData);
	}
	/**
	 * Unlike GetTrxResult, this takes ten output buffers, with no sAdditionalData; the leading
	 * sClaimNumber is an input.
	 */
	public int GetClaimCopyByNumber(String sClaimNumber, StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes,
			 StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN)
	{
		return api_GetClaimCopyByNumber(sClaimNumber, sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate, sTime, sAID, sSTAN);
	}
	/**
	 * Here the port comes before the claim number. Both are Strings, so swapping them still
	 * compiles.
	 */
	public int GetClaimCopyByNumber(String portNumber,String sClaimNumber, StringBuffer sCardNumber, StringBuffer sRRN, StringBuffer sStatusCode, StringBuffer sHostErrorCode, StringBuffer sAuthCode, StringBuffer sCardSchemes,
			 StringBuffer sDate, StringBuffer sTime, StringBuffer sAID, StringBuffer sSTAN)
	{
		return api_GetClaimCopyByNumberWithCom(portNumber, sClaimNumber, sCardNumber, sRRN, sStatusCode, sHostErrorCode, sAuthCode, sCardSchemes, sDate, sTime, sAID, sSTAN);
	}
	public int CheckClaim(StringBuffer sClaimCount)
	{
		return api_CheckClaim(sClaimCount);
	}
	public int CheckClaim(String portNumber,StringBuffer sClaimCount)
	{
		return api_CheckClaimWithCom(portNumber, sClaimCount);
	}
    public int PerformMadaEcrTrx(String sPortNumberOrIpAddress, String sCommand, String sTrack2, String  sAmount, String sSubno, StringBuffer sXmlResult){
        return api_PerformMadaEcrTrxWithCom(sPortNumberOrIpAddress, sCommand,  sTrack2, sAmount,  sSubno, sXmlResult);
    }
    public int PerformMadaEcrTrx(String sCommand, String sTrack2, String  sAmount, String sSubno, StringBuffer sXmlResult){
        return api_PerformMadaEcrTrx(sCommand, sTrack2, sAmount,  sSubno, sXmlResult);
    }
    /**
     * The overloads differ by argument count: three means address plus XML request, two means the
     * XML request alone, and five and six are the field-by-field forms.
     */
    public int PerformMadaEcrTrx(String portNumberOrIpAddress, String sXmlTransactionRequest, StringBuffer sXmlResult){
        return api_PerformMadaEcrTrxWithCom_ex(portNumberOrIpAddress, sXmlTransactionRequest, sXmlResult);
    }
    public int PerformMadaEcrTrx(String sXmlTransactionRequest, StringBuffer sXmlResult){
        return api_PerformMadaEcrTrx_ex(sXmlTransactionRequest, sXmlResult);
    }
	/**
	 * Not native: the version is fixed in Java and appended rather than assigned. An empty buffer
	 * ends as 6.000; one holding v ends as v6.000.
	 */
	public  void GetVersion(StringBuffer strVersion)
	{
		strVersion.append("6.000");
	}
    public int GetTerminalAppSettings(StringBuffer strXmlResult){
        return api_GetTerminalAppSettings(strXmlResult);
    }
    public int GetTerminalAppSettings(String strPortOrIPAddress,StringBuffer strXmlResult){
        return api_GetTerminalAppSettingsWithCom(strPortOrIPAddress,strXmlResult);
    }
}
