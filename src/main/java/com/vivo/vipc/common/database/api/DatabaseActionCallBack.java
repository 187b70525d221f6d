/*
 * Receives the outcomes of a database action, keyed by request id: trigger notices, query and
 * update results, errors, and a missing-provider report.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DatabaseActionCallBack {
  @Retention(RetentionPolicy.SOURCE)
  @interface DatabaseActionTriggeredReason {
  }

  void onTriggered(int requestId, String triggeredReason);

  void onQueryResult(int requestId, int resultCode, String methodName, String url, String
          args, Uri uri);

  void onUpdateResult(int requestId, int resultCode, String methodName, String url, String args, int result);

  void onError(int requestId, int resultCode, Exception exception, Error error);

  @Retention(RetentionPolicy.SOURCE)
  @interface ProducerCheckSource {
  }

  /**
   * DatabaseAction.checkProviderAndNotify calls this with error 1003 and the provider name taken
   * from the URI.
   */
  void onProducerMissing(int error, int resultCode, int requestId, String providerPackage);

}
