/*
 * String identifiers for user preference lists and newsletter options, held as public constants.
 * The values are compared as they stand, so spaces and letter case count, and two of the names
 * share one value.
 */
package com.zalvedex.preferencecenter;

public class PreferenceCenterConstants {
	// user preferences list ids
	public final static String USER_PREFERENCE_RDOFFERS = "RdOffers";

	public final static String USER_PREFERENCE_PARTNERS_OFFERS = "PartnerOffers";

	public final static String USER_PREFERENCE_RDINSIDER = "RDInsider";

	public final static String USER_PREFERENCE_RDHUMOR = "RDHumor";

	public final static String USER_PREFERENCE_RDCHANGEONE = "ChangeOne";
	
	public final static String USER_PREFERENCE_RDDIABETES = "RDDiabetes";

	// newsletter options
	public final static String C1_NON_MEMBER_NEWSLETTER = "ChangeOne Small Change";
	
	public final static String USER_PREFERENCE_NWPC = "NWPC";
	
	public final static String USER_PREFERENCE_SELECCIONES = "Selecciones";
	
	/**
	 * Same value as USER_PREFERENCE_AUOFFERS, so the two constants compare equal and cannot be
	 * told apart.
	 */
	public final static String USER_PREFERENCE_I3C = "AUandPartnersOffers";

	public final static String USER_PREFERENCE_NEWHOMEOWNER="NewHomeOwner";
	
	public final static String USER_PREFERENCE_MXOFFERS= "Mexico";
	
	/**
	 * Same value as USER_PREFERENCE_I3C.
	 */
	public final static String USER_PREFERENCE_AUOFFERS= "AUandPartnersOffers";
	
	public final static String USER_PREFERENCE_EDWRROFFERS= "EveryDayRachelRaySpecialOffers";
	
	public final static String USER_PREFERENCE_EDWRRNEWS= "EveryDayRachelRay";
	
	public final static String USER_PREFERENCE_EDWRRSEARSKENMORE = "SearsKenmoreAppliances";
	
	public final static String USER_PREFERENCE_AWWNEWS = "AWWNewsLetter";
	
	public final static String USER_PREFERENCE_CHRYSLERVEHICLES = "ChryslerVehicles";
	
 	public final static String USER_PREFERENCE_CDBWINECLUBOFFERS = "ClosduBoisWineClubOffers";
 	
 	/**
 	 * The value contains spaces and is used exactly as written.
 	 */
 	public final static String USER_PREFERENCE_TEXASNEWS = "Texas Tourism email newsletter";
 	
 	public final static String USER_PREFERENCE_EDWRR_PARTNERS_OFFERS = "EDWRRPartnerOffers";
 	
 	public final static String USER_PREFERENCE_TFHOFFERS = "TFHSpecialOffers";
 	
 	public final static String USER_PREFERENCE_TFH_PARTNERS_OFFERS = "TFHPartnerOffers";
 	
 	/**
 	 * Starts with a lowercase letter, unlike most values here, so any matching against it must
 	 * keep that case.
 	 */
 	public final static String USER_PREFERENCE_PDCOFFERS = "purposeDrivenOffers";
	
 	public final static String USER_PREFERENCE_PDC_PARTNERS_OFFERS = "purposeDrivenPartnerOffers";
}
