package com.allaza.AGEphoneNEC;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to check/parse the activation string
 */
public class NECActivation
{
    /**
     * creates and checks the activation string
     * @param sipDomain the sip domain to be used
     * @param sipAddress the sip address to be used
     * @param activationString the activation string to be checked
     * @return true if the generated string matches the provided one, false otherwise
     */
    public static boolean checkActivation(String sipDomain, String sipAddress, String activationString)
    {
        String nachricht = "com.allaza.ST460." + sipDomain + "." + sipAddress;
        String mysms= CRC16.calculateCRC(nachricht);

        return mysms.equals(activationString);
    }

    /**
     * parses the password string and returns the activation code, can return the empty string
     * @param passwordString the password string from the user interface
     * @return the activation string
     */
    public static String splitPasswordStringForActivationCode(String passwordString)
    {
        String myactivationcode="";
        Pattern sipPattern1 = Pattern.compile("(\\w+)@.+");
        Matcher matcher1 = sipPattern1.matcher(passwordString);
        if (matcher1.find() && matcher1.groupCount()==1)
        {
            myactivationcode=matcher1.group(1);
        }
        return myactivationcode;
    }

    /**
     * parses the password string and returns the actual password, or, if the complete string is not of the form
     * "...{code}...@...{pass}...", the given string
     * @param passwordString the password string from the user interface
     * @return the password substring, or the full string
     */
    public static String splitPasswordStringForPassword(String passwordString)
    {
        String mypassword=passwordString;
        Pattern sipPattern2 = Pattern.compile("\\w+@(.+)");
        Matcher matcher2 = sipPattern2.matcher(mypassword);
        if (matcher2.find() && matcher2.groupCount()==1)
        {
            mypassword=matcher2.group(1);
        }
        return mypassword;
    }

    /**
     * combines the activation string and the password to a string to be shown in the UI
     * @param activationCode the activation code
     * @param password the password
     * @return the combined string to be shown in the UI
     */
    public static String combinePasswordString(String activationCode, String password)
    {
        String.format("%s@%s", activationCode, password);

        String passwordCombinedLogin = password;

        if ((activationCode!=null) && (activationCode.length() > 0))
        {
            passwordCombinedLogin =String.format("%s@%s", activationCode, password);
        }

        return passwordCombinedLogin;
    }
}
