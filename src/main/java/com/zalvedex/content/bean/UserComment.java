/*
 * Holds one user comment tied to a content id and a site id, with author, email, subject, body,
 * vote count and alerts, as a serializable bean. Alerts are changed in place through addAlert,
 * removeAlert and clearAlerts on whatever set setAlerts stored, so that call has to come first.
 */
package com.zalvedex.content.bean;

import com.zalvedex.profile.bean.Email;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class UserComment implements Serializable {
  private int userCommentId;
  private int contentId;
  private int siteId;
  private Date createDate;
  private Email email;
  private String authorName;
  private String subject;
  private String commentBody;
  private int votes;
  /**
   * Stays null until setAlerts is called. Calling addAlert, removeAlert or clearAlerts before then
   * throws NullPointerException.
   */
  private Set alerts;
  /**
   * Initialised to true, so a new comment counts as edited until setEdited(false) is called.
   */
  private boolean edited = true;


  public String getAuthorName() {
    return authorName;
  }

  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }

  public String getCommentBody() {
    return commentBody;
  }

  public void setCommentBody(String commentBody) {
    this.commentBody = commentBody;
  }

  public int getContentId() {
    return contentId;
  }

  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createdDate) {
    this.createDate = createdDate;
  }

  public Email getEmail() {
    return email;
  }

  public void setEmail(Email email) {
    this.email = email;
  }

  public int getVotes() {
    return votes;
  }

  public void setVotes(int votes) {
    this.votes = votes;
  }

  public int getSiteId() {
    return siteId;
  }

  public void setSiteId(int siteId) {
    this.siteId = siteId;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public int getUserCommentId() {
    return userCommentId;
  }

  public void setUserCommentId(int userCommentId) {
    this.userCommentId = userCommentId;
  }

  public Set getAlerts() {
    return alerts;
  }

  /**
   * Keeps the caller's set by reference, so the caller and this comment share the same set of
   * alerts.
   */
  public void setAlerts(Set alerts) {
    this.alerts = alerts;
  }

  public void addAlert (UserCommentAlert alert) {
    this.alerts.add(alert);
  }

  public void removeAlert (UserCommentAlert alert) {
    this.alerts.remove(alert);
  }

  public void clearAlerts() {
    this.alerts.clear();
  }

  public boolean isEdited() {
    return edited;
  }

  public void setEdited(boolean edited) {
    this.edited = edited;
  }



}
