<%@ page import="java.util.*,com.zalvedex.messageservice.test.bean.ScheduleBean" %>
<html><head><title>Message service: schedules</title></head><body>
<h1>Template schedules</h1>
<form action="schedule.do" method="post"><table border="1">
<tr><th></th><th>id</th><th>name</th><th>description</th><th>template</th><th>panel</th><th>start</th><th>end</th><th>active</th></tr>
<% Collection schedules = (Collection) request.getAttribute("schedules");
   if (schedules != null) for (Iterator i = schedules.iterator(); i.hasNext(); ) { ScheduleBean s = (ScheduleBean) i.next(); %>
<tr><td><input type="radio" name="id" value="<%= s.getTemplateScheduleId() %>"></td><td><%= s.getTemplateScheduleId() %></td>
<td><%= s.getTemplateScheduleName() %></td><td><%= s.getDescription() %></td><td><%= s.getEmailTemplateId() %></td>
<td><%= s.getPanelDefinitionId() %></td><td><%= s.getSendingStartDate() %></td><td><%= s.getSendingEndDate() %></td><td><%= s.getActive() %></td></tr>
<% } %></table>
<input type="submit" name="method" value="add"> <input type="submit" name="method" value="edit"> <input type="submit" name="method" value="delete">
</form>
<p><a href="landing.do">Test mail</a></p>
</body></html>
