/*
 * Creates payment processors, results and listeners on request, choosing the concrete class at run
 * time. Processors and results are built by reflection from class names read off a
 * PaymentApplication, so each named class needs an accessible no-argument constructor. The
 * listener is picked by matching a type string instead. Every failure is printed to standard
 * output and reaches the caller only as a null return.
 */
package com.zalvedex.commerce.payment;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class PaymentFactory
{

  /**
   * Builds a PaymentApplication from the given name and instantiates the class it names as the
   * processor. Returns null when the name or the processor class name is null, or when loading,
   * instantiating or casting fails; those errors are printed, not thrown.
   */
  public static PaymentProcessor getPaymentProcessorInstance (String pApplicationName)
  {
    PaymentProcessor resultProcessor = null;

    try
    {
      if (pApplicationName != null)
      {
        PaymentApplication pa = new PaymentApplication (pApplicationName);

        if (pa != null
        && pa.getProcessorName() != null)
        {
          resultProcessor = (PaymentProcessor) Class.forName (pa.getProcessorName()).newInstance();
        }
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      System.out.println ("PaymentFactory:  ClassNotFoundException:" + cnfe.getMessage());
    }
    catch (InstantiationException ie)
    {
      System.out.println ("PaymentFactory:  InstantiationException:" + ie.getMessage());
    }
    catch (Exception e)
    {
      System.out.println ("PaymentFactory:  Exception:" + e.getMessage());
    }

    return resultProcessor;

  }

  /**
   * Same reflective pattern as the processor lookup, using the application's result class name;
   * any failure yields null.
   */
  public static PaymentResult getPaymentResultInstance (PaymentApplication pApplication)
  {

     PaymentResult returnedResult = null;

    try
    {
      if (pApplication != null
      &&  pApplication.getResultName() != null)
      {
        returnedResult = (PaymentResult) Class.forName (pApplication.getResultName()).newInstance();
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      System.out.println ("PaymentFactory:  ClassNotFoundException:" + cnfe.getMessage());
    }
    catch (Exception e)
    {
      System.out.println ("PaymentFactory:  Exception:" + e.getMessage());
    }

    return returnedResult;

  }

  public static PaymentResult getPaymentResultInstance (PaymentApplication pApplication,Hashtable pData)
  {
    PaymentResult returnedResult = null;

    try
    {
      if (pApplication != null
      &&  pApplication.getResultName() != null)
      {
        returnedResult = (PaymentResult) Class.forName (pApplication.getResultName()).newInstance();
        if (returnedResult != null)
        {
          // The instance is already assigned at this point, so a null pData, or a key or value
          // that is not a String, raises an exception that the outer handler catches; the method
          // then returns the result filled only up to that entry.
          Enumeration e = pData.keys();

          while (e.hasMoreElements())
          {
            String key = (String) e.nextElement();
            String value = (String) pData.get (key);

            try
            {
              // A key the result class rejects is printed and skipped, and the remaining entries
              // are still copied.
              returnedResult.setProperty (key,value);
            }
            catch (InvalidPaymentPropertyException ippe)
            {
              System.out.println ("PaymentFactory:  InvalidPaymentPropertyException:" + ippe.getMessage());
            }

          }
        }
        else
        {
          System.out.println ("PaymentFactory.getPaymentResultInstance(PaymentApplication pApplication,Hashtable pData):  returnedResult is null");
        }
      }
      else
      {
        if (pApplication == null)
        {
          System.out.println ("PaymentFactory.getPaymentResultInstance(PaymentApplication pApplication,Hashtable pData):  pApplication is null");
        }
        else
        {
          System.out.println ("PaymentFactory.getPaymentResultInstance(PaymentApplication pApplication,Hashtable pData):  pApplication.getResultName() is null");
        }
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      System.out.println ("PaymentFactory:  ClassNotFoundException:" + cnfe.getMessage());
    }
    catch (Exception e)
    {
      System.out.println ("PaymentFactory:  Exception:" + e.getMessage());
    }

    return returnedResult;
  }

  public static PaymentListener getPaymentListenerInstance (String pListenerType,String pName,PaymentServer pServer)
  {

    // Only one exact, case-sensitive type string is recognized; anything else, including null,
    // yields no listener, and PaymentServer.serverInit then returns false.
    if (pListenerType != null
    && pListenerType.equals ("Paymentech"))
    {
      return new PaymentechListener (pName,pServer);
    }
    else
    {
      return null;
    }
  }

}
