package com.zalvedex.commerce.order.service.skeleton;

/**
 * The OrderGateway service's flat order: the order service's SimpleOrder under the SOAP
 * skeleton's package, with the accessors of three of its fields that OrderServiceUtils calls.
 */
public class SimpleOrder extends com.zalvedex.commerce.order.service.SimpleOrder {

/**
 * These accessors read and write the parent's authorizationCode, isBillProfile and isShipProfile
 * fields, so those fields must stay visible to this subclass.
 */
public String getAuthorizationCode(){ return authorizationCode; }
public void setAuthorizationCode( String inAuthCode ){ authorizationCode = inAuthCode; }

public Boolean getIsBillProfile(){ return isBillProfile; }
public void setIsBillProfile( Boolean inIsBill ){ isBillProfile = inIsBill; }

public Boolean getIsShipProfile(){ return isShipProfile; }
public void setIsShipProfile( Boolean inIsShip ){ isShipProfile = inIsShip; }
}
