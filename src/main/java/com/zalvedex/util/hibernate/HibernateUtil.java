/*
 * Keeps one process-wide Hibernate SessionFactory and gives each thread its own current session
 * and transaction through ThreadLocal fields. A thread is expected to call beginTransaction first,
 * then getSession for its work, then commitTransaction or rollbackTransaction. It then calls
 * closeSession, which clears both per-thread slots.
 */
package com.zalvedex.util.hibernate;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

public class HibernateUtil {

	private static final SessionFactory sessionFactory;
	private static final ThreadLocal threadSession = new ThreadLocal();
	private static final ThreadLocal threadTransaction = new ThreadLocal();

	
	static {
	  // Runs once at class load; if configuration fails, the RuntimeException aborts class
	  // initialization, so every later use of the class fails too.
	  try {
	      // Create the SessionFactory from hibernate.cfg.xml
	      sessionFactory = new Configuration().configure().buildSessionFactory();
	  } catch (HibernateException he) {
	      he.printStackTrace();
	      throw new RuntimeException("Error loading hibernate configuration:"+	he.getMessage(), he);
	  }
	}
	
	public static Session getSession() throws HibernateException {
				
		Session session = (Session)threadSession.get();
		if(session == null ){
			// getSession never opens a session; without a prior beginTransaction or openSession on
			// this thread it throws.
			throw new HibernateException("Transanction not begun");
		}
		return session;		
	}

	public static void closeSession() throws HibernateException {
		try {
			Session session = (Session)threadSession.get();
			if(session != null && session.isOpen() ){
				session.close();	
			}
		}catch (HibernateException he){
			throw he;
		}finally{
			// Both slots are cleared even when close throws, so the next beginTransaction on this
			// thread starts fresh.
			threadTransaction.set(null);
			threadSession.set(null);
		}
	}
	
	public static void beginTransaction() throws HibernateException{
		// Each call opens a new session and stores it and its transaction as this thread's current
		// ones.
		Transaction transaction = openSession().beginTransaction();
		threadTransaction.set(transaction);
	}
	
	public static Session openSession() throws HibernateException{
		Session session = sessionFactory.openSession();
		threadSession.set(session);		
		return session;
	}
	
	/**
	 * Commits but leaves the transaction in its slot; only closeSession clears it.
	 */
	public static void commitTransaction() throws HibernateException {
		Transaction transaction = (Transaction)threadTransaction.get();		
		if(transaction != null) {
			transaction.commit();
		}
	}
	
	public static void interimCommitTransaction() throws HibernateException {
		Transaction transaction = (Transaction)threadTransaction.get();		
		if(transaction != null) {
			transaction.commit();
			// Starts a fresh transaction on the same session, so work can be committed in batches
			// while the session stays open.
			threadTransaction.set(getSession().beginTransaction());
		}
	}

	public static void rollbackTransaction() throws HibernateException {
		Transaction transaction = (Transaction)threadTransaction.get();
		if(transaction !=null) {
			transaction.rollback();
		}
	}
}
