/*
 * Drives the schedule Struts actions in order against the email_automation database. A dynamic
 * proxy acts as both request and session, with all attributes kept in one map. Each step reads the
 * current state back through onlySchedule, which reruns the landing action and picks the first
 * listed schedule of panel 711. The edit landing action receives no form, so it can only find the
 * chosen schedule through that shared map.
 */
package com.zalvedex.messageservice.test.action;

import static org.junit.Assert.assertEquals;

import com.zalvedex.messageservice.test.bean.ScheduleBean;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

/**
 * The schedule pages: AddAction stores a schedule of panel 711, ScheduleLandingAction lists it,
 * ScheduleAction's edit passes its id on to EditLandingAction, which loads it for EditAction to
 * change, and ScheduleAction's delete removes it.
 */
public class ScheduleActionTest
{
	/**
	 * This map backs both getAttribute and setAttribute, so request and session attributes share
	 * one namespace and persist from one action to the next.
	 */
	private final Map attributes = new HashMap();

	/**
	 * getSession returns the proxy itself, which also implements HttpSession, so session
	 * attributes land in the same map. Every other method returns null, so getParameter yields
	 * null. A method with a primitive return type would throw NullPointerException when it unboxes
	 * that null.
	 */
	private final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class[] {HttpServletRequest.class, HttpSession.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSession": return proxy;
			case "getAttribute": return attributes.get(args[0]);
			case "setAttribute": return attributes.put(args[0], args[1]);
			default: return null;
			}
		});

	/**
	 * Registers the five forward names the actions may look up, each with path "/" plus the name
	 * and no redirect. This lets findForward succeed and lets the test compare the returned
	 * forward's name.
	 */
	private static ActionMapping mapping()
	{
		ActionMapping mapping = new ActionMapping();
		String[] names = {"success", "failure", "forwardAdd", "forwardEdit", "forwardDelete"};
		for (int i = 0; i < names.length; i++)
			mapping.addForwardConfig(new ActionForward(names[i], "/" + names[i], false));
		return mapping;
	}

	private ScheduleBean onlySchedule() throws Exception
	{
		// The form and response are null. The landing action is expected to store the listing
		// under "schedules".
		new ScheduleLandingAction().execute(mapping(), null, request, null);
		ArrayList found = new ArrayList();
		for (Object o : (Collection) attributes.get("schedules"))
			if (((ScheduleBean) o).getPanelDefinitionId() == 711)
				found.add(o);
		// Returns the first panel 711 match in listing order, or null. After the delete, null
		// means no panel 711 schedule remains.
		return found.isEmpty() ? null : (ScheduleBean) found.get(0);
	}

	@Test
	public void schedulesAreAddedChangedAndDeleted() throws Exception
	{
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		// The insert is positional, so its values must follow the table's column order. Template
		// 1012 is the one the forms below refer to.
		conn.createStatement().executeUpdate("INSERT INTO panel_definition VALUES (711, 1012, 'P711', 'spring readers', 'fill_panel_711')");
		conn.close();

		AddForm add = new AddForm();
		add.setTemplateId("1012");
		add.setPanelId("711");
		add.setName("Spring");
		add.setDescription("spring mail");
		add.setActive("Y");
		add.setStartDate("2026-03-01");
		add.setEndDate("2026-03-31");
		assertEquals("success", new AddAction().execute(mapping(), add, request, null).getName());
		ScheduleBean added = onlySchedule();
		// The end date is expected back as a timestamp at midnight, in Timestamp's toString form
		// ending in 00:00:00.0.
		assertEquals("Spring 1012 Y 2026-03-31 00:00:00.0", added.getTemplateScheduleName() + " " + added.getEmailTemplateId() + " " + added.getActive() + " " + added.getSendingEndDate());

		ScheduleForm chosen = new ScheduleForm();
		chosen.setId(String.valueOf(added.getTemplateScheduleId()));
		// The same form, carrying the added schedule's id, is reused for the delete below.
		assertEquals("forwardEdit", new ScheduleAction().edit(mapping(), chosen, request, null).getName());
		new EditLandingAction().execute(mapping(), null, request, null);
		assertEquals("Spring", ((ScheduleBean) attributes.get("schedule")).getTemplateScheduleName());
		EditForm edit = new EditForm();
		edit.setTemplateId("1012");
		edit.setPanelId("711");
		edit.setName("Summer");
		edit.setDescription("summer mail");
		edit.setActive("N");
		edit.setStartDate("2026-06-01");
		edit.setEndDate("2026-06-30");
		assertEquals("success", new EditAction().execute(mapping(), edit, request, null).getName());
		ScheduleBean changed = onlySchedule();
		assertEquals("Summer N 2026-06-01 00:00:00.0", changed.getTemplateScheduleName() + " " + changed.getActive() + " " + changed.getSendingStartDate());

		assertEquals("forwardDelete", new ScheduleAction().delete(mapping(), chosen, request, null).getName());
		assertEquals(null, onlySchedule());
	}
}
