<%@ page import="java.util.*,com.zalvedex.messageservice.test.bean.TemplateBean,com.zalvedex.messageservice.bean.Tag" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html><head><title>Message service: test mail</title></head><body>
<h1>Send a test mail</h1>
<html:errors/>
<form action="landing.do" method="get">Template:
<select name="templateId" onchange="this.form.submit()"><option value="default">choose</option>
<% Collection ids = (Collection) session.getAttribute("ids");
   String chosen = (String) session.getAttribute("template");
   if (ids != null) for (Iterator i = ids.iterator(); i.hasNext(); ) { TemplateBean t = (TemplateBean) i.next(); %>
<option value="<%= t.getEmailTemplateId() %>" <%= String.valueOf(t.getEmailTemplateId()).equals(chosen) ? "selected" : "" %>><%= t.getEmailTemplateId() %> <%= t.getDescription() %></option>
<% } %></select></form>
<% Collection tags = (Collection) session.getAttribute("tags");
   if (tags != null) { %>
<form action="test.do" method="post">
<input type="hidden" name="template" value="<%= chosen %>">
<p>To (separated by ;): <input name="recipient"></p>
<p>From: <input name="from"> Reply to: <input name="replyTo"> Subject: <input name="subject"></p>
<% for (Iterator i = tags.iterator(); i.hasNext(); ) { Tag tag = (Tag) i.next(); %>
<p><%= tag.getName() %>: <input name="<%= tag.getName() %>"></p>
<% } %>
<input type="submit" value="send"></form>
<% } %>
<p><a href="clientTest.do">Send template 1012 through the client topic</a> | <a href="scheduleLanding.do">Schedules</a></p>
</body></html>
