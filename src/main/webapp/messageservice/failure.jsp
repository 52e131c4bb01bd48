<html><head><title>Message service: failure</title></head><body>
<p>The schedule could not be changed.</p>
<p><a href="scheduleLanding.do">Schedules</a></p>
</body></html>
