<html><head><title>Message service: sent</title></head><body>
<p>The message was handed to the message service.</p>
<p><a href="landing.do">Send another</a> | <a href="scheduleLanding.do">Schedules</a></p>
</body></html>
