package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.dao.BundleManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.Collection;
import java.util.List;

/**
 *   Manages member's bundles
 */
public class BundleHandler {
	
	/**
	 * Created eagerly when the class loads. The handler holds no state, and each call makes its
	 * own BundleManager.
	 */
	private static final BundleHandler INSTANCE =  new BundleHandler();
	
	//Private constructor prevents instance creation
	private BundleHandler(){}
	
	/**
	 * get instance of BundleHandler 
	 * @return instance of BundleHandler 
	 */
	public static BundleHandler getInstance(){
		return INSTANCE;
	}
    	
	/**
	 * get Bundle
	 * @param bundleId bundleId
	 * @return bundle
	 * @throws ProfileManagerException 
	 */
	public Bundle getBundle(int bundleId) throws ProfileManagerException{
		BundleManager manager = new BundleManager();
		return manager.getBundle(bundleId);
	}

	/**
	 * get All bundles
	 * @return All bundles
	 * @throws ProfileManagerException 
	 */
	public Collection getAllbundles() throws ProfileManagerException{
		BundleManager manager = new BundleManager();
		return manager.getAllbundles();
	}
	/**
	 * get all gated bundles
	 * @return gated bundles
	 * @throws ProfileManagerException 
	 */
	public List getGatedBundles() throws ProfileManagerException{
		BundleManager manager = new BundleManager();
		return manager.getGatedBundles();
	}
	/**
	 * get member's bundles
	 * @param memberId memberId
	 * @return member's bundles
	 * @throws ProfileManagerException 
	 */
	public Collection getMemberBundles(int memberId) throws ProfileManagerException {
		BundleManager manager = new BundleManager();
		return manager.getMemberBundles(memberId);
	}

}
