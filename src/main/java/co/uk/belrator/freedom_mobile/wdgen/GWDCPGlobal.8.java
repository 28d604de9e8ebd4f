package co.uk.belrator.freedom_mobile.wdgen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.io.ByteArrayOutputStream;

class GWDCPGlobal extends WDCollProcAndroid
{
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();
	
	public static void fWD_shutdownDevice()		
	{
		ms_instance.initExecProcGlobale("ShutdownDevice");

		try
		{	
			boolean bIfVar0;
									 
			bIfVar0 = (WDAPIVM.enModeSimulateur().getBoolean());
									
			if(bIfVar0){
				/* Simulator mode - nothing to do */
			}
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	public static void fWD_openAndroidDatabase()		
	{
		ms_instance.initExecProcGlobale("OpenAndroidDatabase");

		try
		{	
			
			WDObjet vpi_wdvarPath = new WDChaineA();
			WDObjet vpi_wdvarExtensionDotDB = new WDChaineA();
			WDObjet vpi_wdvarOldName = new WDChaineA();
			WDObjet vpi_wdvarnew_dbname = new WDChaineA();

						vpi_wdvarPath.setValeur("data");
						vpi_wdvarExtensionDotDB.setValeur(".db");
												vpi_wdvarOldName.setValeur("fm_sqlitedatabase");
						
												vpi_wdvarnew_dbname.setValeur("fm_sqlitedatabase20");					
			
			try			
			{				
				/* Recreate Android database connection */
				GWDPFreedom_Mobile.getInstance();
				// The provider must be set before the source and before the connection is opened.
				GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.setProp(EWDPropriete.PROP_PROVIDER, "WinDevSQLite");

				// The database is only configured when the storage state is 1; any other state
				// shows an error and ends the program.
				if (WDAPISys.sysEtatCarteStockage().opEgal(1)) 
				{
					GWDPFreedom_Mobile.getInstance();
					WDObjet vWD_CntSQLiteDatabaseCurrent = GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent;
					GWDPFreedom_Mobile.getInstance();
					// The path is built as the app directory + "data" with a trailing separator,
					// then the new database name + ".db".
					vWD_CntSQLiteDatabaseCurrent.setProp(EWDPropriete.PROP_SOURCE, ((WDObjet)WDAPIChaine.completeRep(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus(vpi_wdvarPath).getString())).opPlus(vpi_wdvarnew_dbname).opPlus(vpi_wdvarExtensionDotDB));
				}
				else
				{
					WDAPIDialogue.erreur(new WDChaineA("No storage card is available in write mode on this device").getString());
					WDAPIVM.finProgramme();
				}

				WDChaineA vpi_wdvarSourceLabel = new WDChaineA("OpenAndroidDatabase:Source:");
				GWDPFreedom_Mobile.getInstance();
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet)vpi_wdvarSourceLabel).opPlus(GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.getProp(EWDPropriete.PROP_SOURCE)),												
						     new WDEntier4(1));
				
				GWDPFreedom_Mobile.getInstance();
				// A failure to open the connection is logged, shown to the user and ends the
				// program.
				if (WDAPIHF.hOuvreConnexion(GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent).opEgal(false)) {
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("OpenAndroidDatabase:OpenConnection:Error:")).opPlus(WDAPIHF.hErreurInfo(1089)),												
						     new WDEntier4(1));
					WDAPIDialogue.erreur(new WDChaineA("Failure connecting to the SQLite Android database").getString(), new String[]{WDAPIHF.hErreurInfo(1089).getString()});
					WDAPIVM.finProgramme();
				}
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("OpenAndroidDatabase:Opened"),
					     new WDEntier4(1));
				
				/* Check if older database exists so we can create new and refresh all data */
				GWDPFreedom_Mobile.getInstance();
				// If the old-named database file still exists, the upgrade flag is set to 1 and
				// the old name is kept for the data refresh.
				if (WDAPIFichier.fFichierExiste(((WDObjet)WDAPIChaine.completeRep(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus(vpi_wdvarPath).getString())).opPlus(vpi_wdvarOldName).opPlus(vpi_wdvarExtensionDotDB).getString()).getBoolean())
				{
					GWDPFreedom_Mobile.getInstance();
					GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.setValeur(1); // Upgrade in progress
					GWDPFreedom_Mobile.getInstance();
					GWDPFreedom_Mobile.vWD_gsNameSQLiteDatabase_OLD.setValeur(vpi_wdvarOldName);
				}

				GWDPFreedom_Mobile.getInstance();
				// A flag still at 0 means no upgrade was detected, so it becomes 3; a value set
				// earlier is kept.
				if (GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.opEgal(0))
				{
					GWDPFreedom_Mobile.getInstance();
					GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.setValeur(3); // No upgrade in progress
				}
				
				WDChaineA vpi_wdvarAll = new WDChaineA("*");
				
				GWDPFreedom_Mobile.getInstance();
				// "*" redirects every data file to the SQLite connection; this must happen after
				// the connection has opened.
				if (WDAPIHF.hChangeConnexion(vpi_wdvarAll, GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent).opEgal(false))
				{
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("OpenAndroidDatabase:ChangeConnection:Error:")).opPlus(WDAPIHF.hErreurInfo(1089)),												
							     new WDEntier4(1));								
					WDAPIDialogue.erreur(new WDChaineA("Failure switching to the SQLite Android database").getString(), new String[]{WDAPIHF.hErreurInfo(1089).getString()});
					WDAPIVM.finProgramme();
				}				
				
			} 

			catch (WDException expWD) {
			
				// WinDev exceptions are logged and swallowed, so the caller gets no failure
				// signal; the finally block resets the exception state.
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("EXCEPTION:OpenAndroidDatabase:")).opPlus(WDAPIVM.exceptionInfo(19)),												
			     new WDEntier4(1));						
		
			} 
			finally 
			
			{WDException.reset();}			
			
		} 
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	public static WDObjet fWD_nowString(WDObjet pSansSeparateur)		
	{
		ms_instance.initExecProcGlobale("nowString");

		WDObjet sResult;
		try
		{	
			WDObjet sDate = new WDChaineA();
			WDObjet sTime = new WDChaineA();						
			
			sResult = new WDChaineA();

			WDObjet wdvardatetime = new WDDateHeure();			
			
			WDObjet vpp_wdParam1 = WDParametre.traiterParametre(pSansSeparateur,1,false,1);
			
			// *******************************************************************************************
			// Function returns the current date/time, as a string when the parameter is true
			// *******************************************************************************************	
			sDate.setValeur(WDAPIDate.dateSys());
			
			// Re-reads the system date until month (chars 5-6) and day (chars 7-8) are both
			// non-zero; this loops with no limit for as long as the OS keeps returning a 00 field.
			while (WDAPIChaine.milieu(sDate, 5, 2).opEgal("00") | WDAPIChaine.milieu(sDate, 7, 2).opEgal("00"))
			{
				/* If system month or day returned from OS is 00 then we need to request the date again */ 
				sDate.setValeur(WDAPIDate.dateSys());
			}
			
			// A 10-character date keeps its first 6 characters, appends characters 9-10 and pads
			// with "00"; e.g. "2024031512" becomes "20240312" + "00" = "2024031200".
			if (WDAPIChaine.taille(sDate).opEgal(10)) 
			{				
				sDate.setValeur(((WDObjet)WDAPIChaine.gauche(sDate, 6)).opPlus(WDAPIChaine.milieu(sDate, 9, 2)).opPlus("00"));
			}
			else if (WDAPIChaine.taille(sDate).opEgal(9))
			{
				// A 9-character date keeps its first 6 characters, appends characters 8-9 and pads
				// with one "0", so the result is also 10 characters long.
				sDate.setValeur(((WDObjet)WDAPIChaine.gauche(sDate, 6)).opPlus(WDAPIChaine.milieu(sDate, 8, 2)).opPlus("0"));
			} // end if
			
			// Get the system time
			sTime.setValeur(WDAPIDate.heureSys());
			
			// Re-reads the system time until hours are at most 23 and minutes and seconds at most
			// 59; like the date loop, there is no retry limit.
			while (
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 1, 2)).opSup(23) | 
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 3, 2)).opSup(59) |
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 5, 2)).opSup(59)
			)
			{
				/* If hours, minutes or seconds returned from OS are out of range then we need to request the time again */ 
				sTime.setValeur(WDAPIDate.heureSys());
			}
			
			// The date-time is built by concatenating the date and time strings, so it relies on
			// both having been normalised above.
			wdvardatetime.setValeur(sDate.opPlus(sTime));			

				// When the parameter is false (the default overload) the WDDateHeure object is
				// returned and sResult stays empty; only true yields the concatenated string.
				if(!vpp_wdParam1.getBoolean()){							
					return (wdvardatetime);
				}					
				sResult.setValeur(sDate.opPlus(sTime));			
			
		}
		finally
		{
			finExecProcGlobale();
		}	
			
		return sResult;
	}
	
    public static WDObjet fWD_nowString()
    {
    	return fWD_nowString(new WDBooleen(false));
    }

	
	public static WDObjet fWD_hex_to(WDObjet psChars)		
	{
		ms_instance.initExecProcGlobale("hex_to");

		WDObjet sHex_to;
		try
		{	
			WDObjet nPosn = new WDEntier4();
			WDObjet nLen = new WDEntier4();
			WDObjet nAscii = new WDEntier4();
			WDObjet sChar = new WDChaineA();
			WDObjet nNum = new WDEntier4();
			WDObjet sHex = new WDChaineA();
			
			sHex_to = new WDChaineA();
			
			WDObjet nBit = new WDEntier4();
			WDObjet nMult = new WDEntier4();
			WDObjet vpp_wdParam1 = WDParametre.traiterParametre(psChars,1,false,19);
			
			// *******************************************************************************************
			// Function returns the HEX representation of a string (input parameter)			
			// *******************************************************************************************
				
			nPosn.setValeur(0);
			
			// Get the length of the string we're converting
			nLen.setValeur(WDAPIChaine.taille(vpp_wdParam1));
			
			// Initialise our output string
			sHex_to.setValeur("");
			
			GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("hex_to: Chars:")).opPlus(nLen),
					     new WDEntier4(4));				
					
			nPosn.setValeur(1);
			while(nPosn.opInfEgal(nLen))
			{
							
				nAscii.setValeur(WDAPIChaine.asc(WDAPIChaine.milieu(vpp_wdParam1, nPosn.getInt(), 1)));

				// Detailed logging is limited to positions 1-4 so long strings do not flood the
				// log.
				if(nPosn.opInf(5)){
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("hex_to: Posn:")).opPlus(nPosn).opPlus(", ascii:").opPlus(nAscii),
						     new WDEntier4(4));
				}
				
				sHex.setValeur("");
				nBit.setValeur(2);
				while(nBit.opSupEgal(1))
				{
					
					if (nBit.opEgal(2)){
						nMult.setValeur(16);
					}
					else if (nBit.opEgal(1)){
						nMult.setValeur(1);
					}
					
					// The first pass (nBit 2) takes the high nibble by dividing by 16; the second
					// (nBit 1) takes what remains. For "A" (65): 65/16 = 4, remainder 1, giving
					// "41".
					nNum.setValeur(WDAPIMath.partieEntiere(nAscii.opDiv(nMult)));
					
					// Subtracting the nibble just taken leaves the remainder for the next pass, so
					// two passes cover values 0-255 only; a character code of 256 or more gives a
					// first digit above 15, which matches no branch and repeats the previous
					// sChar.
					nAscii.setValeur(nAscii.opMoins(nNum.opMult(nMult)));
					
					if (nNum.opEgal(0) | nNum.opEgal(1) | nNum.opEgal(2) | nNum.opEgal(3) | nNum.opEgal(4) | nNum.opEgal(5) | nNum.opEgal(6) | nNum.opEgal(7) | nNum.opEgal(8) | nNum.opEgal(9))						
					{
						sChar.setValeur(nNum);
					}
					else if (nNum.opEgal(10))
					{
						sChar.setValeur("A");
					}
					else if (nNum.opEgal(11))
					{
						sChar.setValeur("B");						
					}
					else if (nNum.opEgal(12))
					{
						sChar.setValeur("C");
					}
					else if (nNum.opEgal(13))
					{
						sChar.setValeur("D");						
					}
					else if (nNum.opEgal(14))
					{
						sChar.setValeur("E");						
					}
					else if (nNum.opEgal(15))
					{
						sChar.setValeur("F");
					}
					
					if(nPosn.opInf(5)){
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("hex_to: Posn:")).opPlus(nPosn).opPlus(", ascii:").opPlus(nAscii)
									 .opPlus(", bit:").opPlus(nBit)
									 .opPlus(", multiplier:").opPlus(nMult)
									 .opPlus(", hex_num:").opPlus(nNum)
									 .opPlus(", hex_char:").opPlus(sChar),
									 new WDEntier4(4));
					}
					
					sHex.setValeur(sHex.opPlus(sChar));
					
					nBit.setValeur(nBit.opPlus(-1));					
				}
				if(nPosn.opInf(5)){
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("hex_to: Posn:")).opPlus(nPosn).opPlus(", hex:").opPlus(sHex),
						     new WDEntier4(4));
				}
				
				// Each character contributes exactly two hex digits, so the output is twice the
				// input length; an empty input returns "".
				sHex_to.setValeur(sHex_to.opPlus(sHex));			
			
				nPosn.opInc();				
			}
			
		}
		finally
		{
			finExecProcGlobale();
		}	
			
		return sHex_to;
	}
	
	public static String Java_ToBase64(String s)
	{
		// Scale the image file, compress it as JPEG and return it Base64-encoded
		Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(s), 311, 110, false);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
		// Flag 0 is Base64.DEFAULT, which inserts line breaks in the encoded output.
		return Base64.encodeToString(stream.toByteArray(), 0);
	}
	
	public static WDObjet fWD_arrayEmpty(WDObjet psArray,WDObjet psProc)		
	{
		ms_instance.initExecProcGlobale("ArrayEmpty");

		try
		{	
			WDObjet vpp_wdParam2 = WDParametre.traiterParametre(psProc,2,false,19);
			
			// *******************************************************************************************
			// Function tests whether the first three elements of the first entry are empty
			// returns Boolean
			// *******************************************************************************************
			
			boolean vpi_wdUnnamed0 = psArray.get(1).get(1).opEgal("");		

			// Only elements 1 to 3 of entry 1 are checked; any later elements or entries are
			// ignored.
			boolean vpi_wdUnnamed1 = psArray.get(1).get(2).opEgal("") & vpi_wdUnnamed0;

			//sArrayEmpty is true if all sub-elements are empty
			boolean sArrayEmpty = psArray.get(1).get(3).opEgal("") & vpi_wdUnnamed1;

			// The result is logged only when a caller name is passed, so the one-argument overload
			// stays silent.
			if (sArrayEmpty)
			{
				if (vpp_wdParam2.opDiff("")){
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("ArrayEmpty: from: ")).opPlus(vpp_wdParam2).opPlus(", empty"),
							     new WDEntier4(4));
				}		
				return new WDBooleen(true);
			}
			else
			{
				
				if (vpp_wdParam2.opDiff("")){
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("ArrayEmpty: from: ")).opPlus(vpp_wdParam2).opPlus(", NOT empty"),
							     new WDEntier4(4));
				}				
				
				return new WDBooleen(false);	
			}				
			
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
    public static WDObjet fWD_arrayEmpty(WDObjet psArray)
    {
    	return fWD_arrayEmpty(psArray,new WDChaineA(""));
    }
	
	
	
	/**
	 * Extracts bundled resources missing from the resources directory and deletes the old GIF
	 * logo. sError receives each file call's result but is never read, so true is always returned.
	 */
	public static WDObjet fWD_extractResources()		
	{
		ms_instance.initExecProcGlobale("ExtractResources");

		try
		{	
						
			WDObjet sError = new WDBooleen();	

			// Copy any missing resource files to the resources directory
			
            GWDPFreedom_Mobile.getInstance();
            if (!WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("havmail.wav").getString()).getBoolean())
            {
                    String sResource = new WDChaineA("havmail.wav").getString();
                    GWDPFreedom_Mobile.getInstance();
                    sError.setValeur(WDAPIFichier.fExtraitRessource(sResource, GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("havmail.wav").getString()));
            }

			// Copy company logo to device
            GWDPFreedom_Mobile.getInstance();
            if (!WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.png").getString()).getBoolean())
            {
                    String sResource = new WDChaineA("csl_logo.png").getString();
                    GWDPFreedom_Mobile.getInstance();
                    sError.setValeur(WDAPIFichier.fExtraitRessource(sResource, GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.png").getString()));
            }
	            
			// Remove the old GIF logo if present
            GWDPFreedom_Mobile.getInstance();
            if (WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.gif").getString()).getBoolean())
            {
                    GWDPFreedom_Mobile.getInstance();
                    sError.setValeur(WDAPIFichier.fSupprime(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.gif").getString()));
            }
	            
			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	

	
	/**
	 * A value counts as empty when blank, when its year part is "0000", or when it converts
	 * numerically to 0.
	 */
	public static WDObjet fWD_dtIsEmpty(WDObjet pszDt)		
	{
		ms_instance.initExecProcGlobale("dtIsEmpty");

		try
		{	
		
			/* Blank or zeros*/
			if(pszDt.opEgal(""))
			{	
				return new WDBooleen(true);
			} else if(WDAPIChaine.gauche(pszDt, 4).opEgal("0000"))	/* default date check */ 
			{	
				return new WDBooleen(true);
			} else if(WDAPIChaine.val(pszDt).opEgal(0))	/* blank date check */ 
			{	
				return new WDBooleen(true);
			} else 
			{
				return new WDBooleen(false);
			}
		}
		finally
		{
			finExecProcGlobale();
		}			
	}
	
	/**
	 * Restores the default communication settings: only the primary domain and port get values,
	 * while the secondary and tertiary entries and all the IP fields are cleared. ConfigVersion
	 * goes back to "0".
	 */
	public static void fWD_resetCommsConfig()		
	{
		ms_instance.initExecProcGlobale("ResetCommsConfig");
						
		try
		{	
			
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ResetCommsConfig: proc"),									
						new WDEntier4(1));							
			
			fWD_saveParam(new WDChaineA("DomainName"),new WDChaineA("pda.example"));
			fWD_saveParam(new WDChaineA("DomainName_IP"),new WDChaineA(""));				
			fWD_saveParam(new WDChaineA("PortNo"),new WDChaineA("5020"));
			
			fWD_saveParam(new WDChaineA("DomainName2"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("DomainName2_IP"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("PortNo2"),new WDChaineA(""));
			
			fWD_saveParam(new WDChaineA("DomainName3"),new WDChaineA(""));			
			fWD_saveParam(new WDChaineA("DomainName3_IP"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("PortNo3"),new WDChaineA(""));
			
			fWD_saveParam(new WDChaineA("ConfigVersion"),new WDChaineA("0"));
			
						
		}
		finally
		{
			finExecProcGlobale();
		}	
	}
	
	public static WDObjet fWD_dtIsValid(WDObjet pszDt,WDObjet psError)		
	{
		ms_instance.initExecProcGlobale("dtIsValid");

		try
		{	
			WDObjet vpp_wdParam2 = WDParametre.traiterParametre(psError,2,false,19);
		
			/* Year checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 1, 4)).opInf(1980) || WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 1, 4)).opSup(2100)) 
			{
				// The reason is written back through the second parameter; the one-argument
				// overload passes a throwaway string.
				vpp_wdParam2.setValeur("Year invalid");	
				return new WDBooleen(false);
			}else 
			
			/* Month checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 5, 2)).opEgal(0)){					
				vpp_wdParam2.setValeur("Month: 00");
				return new WDBooleen(false);
			}else  
			
			/* Day checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 7, 2)).opEgal(0)){					
				vpp_wdParam2.setValeur("Day: 00");
				return new WDBooleen(false);
			}else                                          

			/* Hours checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 9, 2)).opSup(23)){					
				vpp_wdParam2.setValeur("Hour invalid");
				return new WDBooleen(false);
			}else

			/* minutes checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 11, 2)).opSup(59)){					
				vpp_wdParam2.setValeur("Mins invalid");
				return new WDBooleen(false);
			}else

			/* Seconds checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 13, 2)).opSup(59)){						
				vpp_wdParam2.setValeur("Seconds invalid");
				return new WDBooleen(false);
								
			}

			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}				
	}
	
    public static WDObjet fWD_dtIsValid(WDObjet pszDt)
    {
    	return fWD_dtIsValid(pszDt,new WDChaineA(""));
    }	
	
	public static WDObjet fWD_appRunning()		
	{
		ms_instance.initExecProcGlobale("AppRunning");

		try
		{	
			WDObjet bResult = new WDBooleen();
			
			// *******************************************************************************************
			// Determines whether the background service is currently running.
			//***************************************************************************************************************************

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AppRunning:Proc"),									
								     new WDEntier4(5));
		
			try
			{
													
				// If the check throws, the exception is logged and bResult keeps its default
				// value.
				bResult.setValeur(GWDCPJava.isServiceWork());
				
			}
			catch (WDException expWD)
			{			
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("AppRunning: EXCEPTION: ")).opPlus(WDAPIVM.exceptionInfo(19)),												
									 new WDEntier4(1));			
			}
			finally
			{
				WDException.reset();
			}
			
			GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("AppRunning:Service running:")).opPlus(bResult),									
					    new WDEntier4(4));		
			
			return bResult;
		}
		finally
		{
			finExecProcGlobale();
		}			
	}	
	
}
