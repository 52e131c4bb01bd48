package com.zalvedex.commerce.payment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 * An abstract class containing static methods used for communicating between 
 * the Payment Server and the client.<p>
 *
 *
 */
public abstract class PaymentCommunication 
{
   
       /**
        * The wire format is one line of key=value pairs joined by |, with newlines in values
        * written as <LB>. A | inside a key or value breaks the pair apart on reading. An = in a
        * value survives, because only the first = separates key from value.
        */
       public static String PARAM_DELIMITER = "|";
       public static String KEYVALUE_DELIMITER = "=";
       public static String LINE_BREAK_CODE = "<LB>"; 

        /** 
         * Sends hash data, pData, to the BufferedWriter pOut.
         */
        public static boolean sendData(String pHeader, BufferedWriter pOut, Hashtable pData)
        {
            boolean sendSuccess = false;
            try
            {
                // A null header sends only the data line. Any exception, including one from a
                // non-String key or value, is logged and reported as false.
                if (pHeader != null)
                    pOut.write(pHeader+"\n");
                String message = hashtableToString(pData);
                pOut.write(message+"\n");
                pOut.flush();
                sendSuccess = true;
            }
            catch(IOException ioe)
            { 
                System.out.println("PaymentCommunication.sendData IOException:"+
                   ioe.getMessage());
            }
            catch(Exception e)
            {
                System.out.println("PaymentCommunication.sendData Exception:"+
                   e.getMessage());
            }
            return sendSuccess;
        }

        /** 
         * Reads a String from BufferedReader pIn and returns the corresponding 
         * Hashtable.
         */
        public static Hashtable readData(BufferedReader pIn)
            throws IOException
        {
            Hashtable hash = new Hashtable();
            String nextLine; 
            // Only one line is read, and end of stream gives an empty table. Tokens without = are
            // dropped, and a literal <LB> in a value comes back as a newline.
            if ((nextLine= pIn.readLine()) != null)
            {
                StringTokenizer tk = new StringTokenizer(nextLine, PARAM_DELIMITER);
                while (tk.hasMoreTokens())
                {
                   String nextToken = tk.nextToken();
                   // Parse the next token to find key/value pairs
                   int index = nextToken.indexOf(KEYVALUE_DELIMITER);
                   if (index != -1)
                   {
                      String key = nextToken.substring(0, index);
                      if (index <= nextToken.length()-1)
                      {
                         String value = nextToken.substring(index + 1);
                         //if there are <LB> in value then replace with \n
                         if (value != null)
                         {
                             value = replaceAll(value, LINE_BREAK_CODE, "\n");
                         }
                         hash.put(key, value);
                           
                      }
                   }
                }
                
            }
            return hash;
        }

        /** 
         * Writes pMessage followed by a carriage return to pOut.
         */
        public static boolean sendStringData(BufferedWriter pOut, String pMessage)
               throws IOException
        {
             boolean sendSuccess = false;

             if (pOut != null)
             {
               // Ends with a carriage return, not a newline. BufferedReader.readLine() accepts
               // either as a line end.
               pOut.write(pMessage+"\r");
               pOut.flush();
               sendSuccess = true;
             }

             return sendSuccess;
        }


        /** 
         * Reads one line from pIn, or returns null on error.
         */
        public static String readStringData(BufferedReader pIn)
        {
            String nextLine = null;
            try
            {
               nextLine = pIn.readLine();
            }
            catch(IOException ioe)
            {
               System.out.println("PaymentCommunication.readStringData IOException:"+
                ioe.getMessage());
            }
            return nextLine;
        }

        /** 
         * Converts hash data to a String.
         */
        protected static String hashtableToString(Hashtable pData)
        {
            String message = "";
            if (pData != null)
            {
              int i = 0;
              // Pair order follows Hashtable enumeration, so it is not fixed.
              Enumeration e = pData.keys();
              while (e.hasMoreElements())
              {
                 String key = (String)e.nextElement();
                 String value = (String)pData.get(key);
                 //if there are line breaks then replace with <LB> in value
                 if (value != null)
                 {
                     value = replaceAll(value, "\n", LINE_BREAK_CODE); 
                 }
                 if (i > 0)
                     message = message + PaymentCommunication.PARAM_DELIMITER;
                 message = message + key + PaymentCommunication.KEYVALUE_DELIMITER +
                    value;
                 i++; 
              }
            }
            return message;
        }

        // Replaces every occurrence of pSearchString in pMessage with pReplaceString
        private static String replaceAll(String pMessage,
            String pSearchString, String pReplaceString)
        {
              return pMessage.replace(pSearchString, pReplaceString);
        }
    
    
    
}
