/*
 * Assembles the filter for a notification query. Setters either forward a value to a
 * ContentBuilderImpl values source, record a range bound in this builder, or both. getSelection
 * then appends the recorded bounds as SQL clauses after the values source's own selection. Range
 * fields use -1 for "unset", and each append helper skips a -1 bound and joins the rest with AND.
 * getAction resets the matching values on the values source before returning the action, so the
 * ranges reach the query only through the SQL text.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import builders.ContentBuilderFactory;
import builders.ContentBuilderFactory.ContentBuilderImpl;

/**
 * Most setters forward to the ContentBuilderImpl. The module-path, time and expiry filters also feed
 * the SQL text assembled in getSelection.
 */
public class NotificationQueryBuilder extends DatabaseAction.DatabaseActionBuilder {
  /**
   * Set only by setModulePathFilter; getSelection uses it as a LIKE prefix when hasModulePath is
   * true.
   */
  private String mModulePath = null;
  private boolean hasModulePath;
  /**
   * Every bound starts at -1, which the append helpers read as "no bound", so a real bound of -1
   * cannot be expressed.
   */
  private long mMinCreatedTime = -1;
  private long mMaxCreatedTime = -1;
  private long mMinUpdatedTime = -1;
  private long mMaxUpdatedTime = -1;
  private long mMinExpiredTime = -1;
  private long mMaxExpiredTime = -1;
  /**
   * Selects which pair of expired_time clauses getSelection emits, and so whether rows holding -2
   * survive the max bound.
   */
  private boolean mIncludePersistNotification = false;


  /**
   * Appends columnName>='value', prefixed with " AND " when sb already holds text; created_time
   * with 100 on a non-empty sb adds " AND created_time>='100'".
   */
  private void appendMinCondition(StringBuilder sb, String columnName, long condition) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String clause = (sb.length() > 0) ? append.append(" AND ").append(columnName).
              append(">=\'").append(condition).append("\'").toString() : append.append(columnName).
              append(">=\'").append(condition).append("\'").toString();
      sb.append(clause);
    }
  }

  /**
   * Adds a parenthesised OR so that rows at or above the bound and rows equal to neverExpired both
   * pass; a min of 50 gives "(expired_time>='50' OR expired_time='-2')".
   */
  private void appendMinOrEqual(StringBuilder sb, String columnName, long condition, long neverExpired) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String prefix = (sb.length() > 0) ? " AND (" : "(" ;
      sb.append(append.append(prefix).append(columnName).
              append(">=\'").append(condition).
              append("\' OR ").append(columnName).
              append("=\'").append(neverExpired).append("\')").toString());
    }
  }

  /**
   * Emits the same clause shape as appendMinOrEqual; getSelection uses this one on the branch that
   * keeps -2 rows.
   */
  private void appendMinOrEqualExpired(StringBuilder sb, String columnName, long condition, long neverExpired) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String prefix = (sb.length() > 0) ? " AND (" : "(";
      sb.append(append.append(prefix).append(columnName).
              append(">=\'").append(condition).
              append("\' OR ").append(columnName).
              append("=\'").append(neverExpired).
              append("\')").toString());
    }
  }

  /**
   * Upper-bound counterpart of appendMinCondition, producing columnName<='value' with the same AND
   * joining.
   */
  private void appendMaxCondition(StringBuilder sb, String columnName, long condition) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String clause = (sb.length() > 0) ? append.append(" AND ").append(columnName).
              append("<=\'").append(condition).
              append("\'").toString() : append.append(columnName).
              append("<=\'").append(condition).
              append("\'").toString();
      sb.append(clause);
    }
  }

  /**
   * Keeps rows at or below the bound but excludes persistTime; a max of 90 gives
   * "(expired_time<='90' AND expired_time<>'-2')".
   */
  private void appendMaxNotEqual(StringBuilder sb, String columnName, long condition, long persistTime) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String prefix = (sb.length() > 0) ? " AND (" : "(" ;
      sb.append(append.append(prefix).append(columnName).append("<=\'").append(condition).
              append("\' AND ").append(columnName).append("<>'").append(persistTime).append("'")
              .append(")").toString());
    }
  }

  /**
   * Keeps rows at or below the bound and also rows equal to persistTime, joined by OR inside
   * parentheses.
   */
  private void appendMaxOrEqual(StringBuilder sb, String columnName, long condition, long persistTime) {
    if (condition != -1) {
      StringBuilder append = new StringBuilder();
      String prefix = (sb.length() > 0) ? " AND (" : "(";
      sb.append(append.append(prefix).append(columnName).
              append("<=\'").append(condition).
              append("\' OR ").append(columnName).
              append("=\'").append(persistTime).append("\')").
              toString());
    }
  }

  /**
   * Emits a LIKE 'value%' prefix match; a null or empty value adds nothing.
   */
  private void appendPrefixCondition(StringBuilder sb, String columnName, String condition) {
    if (!TextUtils.isEmpty(condition)) {
      // quotes are doubled so the value stays inside the SQL literal
      String escaped = condition.replace("'", "''");
      StringBuilder append = new StringBuilder();
      String clause = (sb.length() > 0) ? append.append(" AND ").append(columnName).
              append(" LIKE \'").append(escaped).append("%\'").toString() : append.append(columnName).
              append(" LIKE \'").append(escaped).append("%\'").toString();
      sb.append(clause);
    }
  }


  /**
   * The values source must be a ContentBuilderImpl, because every forwarding setter casts it to
   * that type.
   */
  public NotificationQueryBuilder(DatabaseAction action) {
    super(action);
    valuesSource = ContentBuilderFactory.newBuilder();
  }

  public NotificationQueryBuilder setPayload(byte[] payload) {
    ((ContentBuilderImpl) valuesSource).setPayload(payload);
    return this;
  }


  /**
   * Forwards the bound to the values source as the created time and also records it as the range
   * minimum; getAction later resets the forwarded copy to -1.
   */
  public NotificationQueryBuilder setMinCreatedTime(long minCreatedTime) {
    ((ContentBuilderImpl) valuesSource).setCreatedTime(minCreatedTime);
    this.mMinCreatedTime = minCreatedTime;
    return this;
  }


  /**
   * Unlike setModulePathFilter, this leaves mModulePath unset, so on its own it never produces the
   * module_path LIKE clause.
   */
  public NotificationQueryBuilder setModulePath(String modulePath) {
    ((ContentBuilderImpl) valuesSource).setModulePath(modulePath);
    return this;
  }

  public NotificationQueryBuilder setMaxCreatedTime(long maxCreatedTime) {
    ((ContentBuilderImpl) valuesSource).setMaxCreatedTime(maxCreatedTime);
    this.mMaxCreatedTime = maxCreatedTime;
    return this;
  }

  public NotificationQueryBuilder setTitle(String title) {
    ((ContentBuilderImpl) valuesSource).setTitle(title);
    return this;
  }

  public NotificationQueryBuilder setSubtitle(String subTitle) {
    ((ContentBuilderImpl) valuesSource).setSubtitle(subTitle);
    return this;
  }

  public NotificationQueryBuilder setSummary(String summary) {
    ((ContentBuilderImpl) valuesSource).setSummary(summary);
    return this;
  }

  public NotificationQueryBuilder setPriority(int priority) {
    ((ContentBuilderImpl) valuesSource).setPriority(priority);
    return this;
  }


  /**
   * Forwards the value as the expired time and records it as the minimum; the maximum from
   * setMaxExpiredTime is kept only in this builder.
   */
  public NotificationQueryBuilder setMinExpiredTime(long minExpiredTime) {
    ((ContentBuilderImpl) valuesSource).setExpiredTime(minExpiredTime);
    this.mMinExpiredTime = minExpiredTime;
    return this;
  }



  /**
   * Gates both the module_path LIKE clause in getSelection and the clearing of the forwarded path
   * in getAction.
   */
  public NotificationQueryBuilder setHasModulePath(boolean hasModule) {
    this.hasModulePath = hasModule;
    return this;
  }


  public NotificationQueryBuilder setMaxExpiredTime(long maxExpiredTime) {
    this.mMaxExpiredTime = maxExpiredTime;
    return this;
  }

  /**
   * The path goes to the values source and also becomes the LIKE prefix; getAction clears the
   * forwarded copy when hasModulePath is set.
   */
  public NotificationQueryBuilder setModulePathFilter(String path) {
    ((ContentBuilderImpl) valuesSource).setModulePathFilter(path);
    this.mModulePath = path;
    return  this;
  }

  /**
   * Kept only in this builder and not forwarded to the values source, so it takes effect solely
   * through getSelection.
   */
  public NotificationQueryBuilder setMaxUpdatedTime(long maxUpdatedTime) {
    this.mMaxUpdatedTime = maxUpdatedTime;
    return  this;
  }



  /**
   * Lists the range fields and the values source for log output.
   */
  @Override
  public String toString() {
    return "NotificationEntityBuilderDelegate{" +
            "mModulePath='" + mModulePath + '\'' +
            ", mMinCreatedTime=" + mMinCreatedTime +
            ", mMaxCreatedTime=" + mMaxCreatedTime +
            ", mMinUpdatedTime=" + mMinUpdatedTime +
            ", mMaxUpdatedTime=" + mMaxUpdatedTime +
            ", mMinExpiredTime=" + mMinExpiredTime +
            ", mMaxExpiredTime=" + mMaxExpiredTime +
            ", mIncludePersistNotification=" + mIncludePersistNotification +
            ", mBuilder=" + valuesSource +
            '}';
  }

  public NotificationQueryBuilder setTagFilter(String tagFilter) {
    ((ContentBuilderImpl) valuesSource).setTagFilter(tagFilter);
    return this;
  }

  public NotificationQueryBuilder setNameFilter(String nameFilter) {
    ((ContentBuilderImpl) valuesSource).setNameFilter(nameFilter);
    return this;
  }

  public NotificationQueryBuilder setCode(int code) {
    ((ContentBuilderImpl) valuesSource).setCode(code);
    return this;
  }

  public NotificationQueryBuilder setKeyFilter(String keyFilter) {
    ((ContentBuilderImpl) valuesSource).setKeyFilter(keyFilter);
    return this;
  }

  /**
   * Forwards the bound to the values source and records it as the minimum of the updated_time
   * range.
   */
  public NotificationQueryBuilder setMinUpdatedTime(long minUpdatedTime) {
    ((ContentBuilderImpl) valuesSource).setMinUpdatedTime(minUpdatedTime);
    this.mMinUpdatedTime = minUpdatedTime;
    return this;
  }

  public NotificationQueryBuilder setMaxTime(long time) {
    ((ContentBuilderImpl) valuesSource).setMaxTime(time);
    return this;
  }

  /**
   * Clauses are appended in a fixed order: the values-source selection, the module path prefix,
   * the created range, the updated range, then the expired range. For example, with hasModulePath
   * true, path "a/b", a minimum created time of 100 and no other bounds, the text added after a
   * non-empty base is " AND module_path LIKE 'a/b%' AND created_time>='100'".
   */
  @Override
  protected String getSelection() {
    StringBuilder sb = new StringBuilder(super.getSelection());
    if (hasModulePath) {
      appendPrefixCondition(sb, "module_path", mModulePath);
    }
    appendMinCondition(sb, "created_time", mMinCreatedTime);
    appendMaxCondition(sb, "created_time", mMaxCreatedTime);
    appendMinCondition(sb, "updated_time", mMinUpdatedTime);
    appendMaxCondition(sb, "updated_time", mMaxUpdatedTime);
    // -2 in expired_time marks a persistent notification
    if (mIncludePersistNotification) {
      appendMinOrEqualExpired(sb, "expired_time", mMinExpiredTime, -2L);
      appendMaxOrEqual(sb, "expired_time", mMaxExpiredTime, -2L);
    } else {
      appendMinOrEqual(sb, "expired_time", mMinExpiredTime, -2L);
      appendMaxNotEqual(sb, "expired_time", mMaxExpiredTime, -2L);
    }
    return sb.toString();
  }

  /**
   * Resets the module path filter to null and the created, updated and expired times to -1 on the
   * values source whenever the matching range or flag is set. The fields kept here stay set, so
   * getSelection still turns them into SQL. The base call then clears dirty.
   */
  @Override
  public DatabaseAction getAction() {
    if (hasModulePath) {
      ((ContentBuilderImpl) valuesSource).setModulePathFilter(null);
    }
    if (mMinCreatedTime != -1 || mMaxCreatedTime != -1) {
      ((ContentBuilderImpl) valuesSource).setCreatedTime(-1);
    }
    if (mMinUpdatedTime != -1 || mMaxUpdatedTime != -1) {
      ((ContentBuilderImpl) valuesSource).setUpdatedTime(-1);
    }
    if (mMinExpiredTime != -1 || mMaxExpiredTime != -1) {
      ((ContentBuilderImpl) valuesSource).setExpiredTime(-1);
    }
    return super.getAction();
  }

  @Override
  protected void dispose() {
    // Clears only the base builder's action and values source; the range fields and flags keep
    // their values.
    super.dispose();
  }
}
