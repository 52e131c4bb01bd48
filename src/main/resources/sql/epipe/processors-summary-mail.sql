-- The recipients and template of EmailSummarySender: one row a recipient of a pipeline.
ALTER TABLE TDB_EmailSummary ADD COLUMN IF NOT EXISTS pipeline_id INT NULL;
ALTER TABLE TDB_EmailSummary ADD COLUMN IF NOT EXISTS [e-mail_recipient_address] VARCHAR(255) NULL;
ALTER TABLE TDB_EmailSummary ADD COLUMN IF NOT EXISTS template_id INT NULL;
ALTER TABLE TDB_EmailSummary ADD COLUMN IF NOT EXISTS sequence_no INT NULL;

-- The addresses of an internet partner's own processing summary (InternetPartnerSummarySender).
ALTER TABLE tdb_internetpartner ADD COLUMN IF NOT EXISTS processing_email_to_address VARCHAR(1000) NULL;
ALTER TABLE tdb_internetpartner ADD COLUMN IF NOT EXISTS processing_email_from_address VARCHAR(255) NULL;

-- T-SQL's PATINDEX(pattern, text): the 1-based start of the first match of the LIKE pattern
-- (%, _ and [...]) that runs to the end of text, 0 when none, NULL when either is NULL; as in
-- SQL Server, a pattern without a leading % must match from the start.
CREATE ALIAS PATINDEX AS $$
Integer run(String pattern, String text) {
    if (pattern == null || text == null)
        return null;
    int from = 0;
    while (from < pattern.length() && pattern.charAt(from) == '%')
        from++;
    StringBuilder regex = new StringBuilder();
    for (int i = from; i < pattern.length(); i++) {
        char ch = pattern.charAt(i);
        int close = ch == '[' ? pattern.indexOf(']', i + 1) : -1;
        if (ch == '%')
            regex.append(".*");
        else if (ch == '_')
            regex.append('.');
        else if (close > i + 1) {
            regex.append(pattern, i, close + 1);
            i = close;
        } else
            regex.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
    }
    java.util.regex.Pattern p = java.util.regex.Pattern.compile(regex.toString(),
        java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);
    for (int start = 0; start <= text.length() && (start == 0 || from > 0); start++)
        if (p.matcher(text.substring(start)).matches())
            return start + 1;
    return 0;
}
$$;
