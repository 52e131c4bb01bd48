-- Columns of the content tables that the util part's jobs read and the content part's tables
-- lack: the keywords of the Google News sitemap (SitemapDbHandler.getRdGoogleNewsContent) and the
-- class of a body media that ContentRotationProcessor matches with its bodyMediaSlot property.
ALTER TABLE content ADD COLUMN keyword_list VARCHAR(1000);
ALTER TABLE content_body_media ADD COLUMN content_body_media_class VARCHAR(255);
