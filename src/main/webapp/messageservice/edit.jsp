<%@ page import="java.util.*,com.zalvedex.messageservice.test.bean.*" %>
<% ScheduleBean s = (ScheduleBean) session.getAttribute("schedule"); %>
<html><head><title>Message service: Change schedule</title></head><body>
<h1>Change schedule</h1>
<form action="edit.do" method="post">
<p>Name: <input name="name" value="<%= s == null ? "" : s.getTemplateScheduleName() %>"></p>
<p>Description: <input name="description" value="<%= s == null ? "" : s.getDescription() %>"></p>
<p>Template: <select name="templateId">
<% for (Iterator i = ((Collection) session.getAttribute("templateIds")).iterator(); i.hasNext(); ) { TemplateBean t = (TemplateBean) i.next(); %>
<option value="<%= t.getEmailTemplateId() %>" <%= s != null && s.getEmailTemplateId() == t.getEmailTemplateId() ? "selected" : "" %>><%= t.getEmailTemplateId() %> <%= t.getDescription() %></option>
<% } %></select></p>
<p>Panel: <select name="panelId">
<% for (Iterator i = ((Collection) session.getAttribute("panelIds")).iterator(); i.hasNext(); ) { PanelBean p = (PanelBean) i.next(); %>
<option value="<%= p.getPanelDefinitionId() %>" <%= s != null && s.getPanelDefinitionId() == p.getPanelDefinitionId() ? "selected" : "" %>><%= p.getPanelDefinitionId() %> <%= p.getPanelDefinitionName() %></option>
<% } %></select></p>
<p>Start (yyyy-MM-dd): <input name="startDate" value="<%= s == null || s.getSendingStartDate() == null ? "" : s.getSendingStartDate().toString().substring(0, 10) %>">
End (yyyy-MM-dd): <input name="endDate" value="<%= s == null || s.getSendingEndDate() == null ? "" : s.getSendingEndDate().toString().substring(0, 10) %>"></p>
<p>Active (Y/N): <input name="active" value="<%= s == null ? "Y" : s.getActive() %>"></p>
<input type="submit" value="save"></form>
<p><a href="scheduleLanding.do">Schedules</a></p>
</body></html>
