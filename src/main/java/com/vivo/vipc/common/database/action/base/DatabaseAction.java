/*
 * Builds and runs one database request against a content provider URI. It holds the request's
 * context, URI, id and callback, and lazily creates two builders from subclass factories. Content
 * values come from the primary builder and selection text from the secondary one. chainProcessor
 * starts or extends a processor chain and stores its result code, which checkProviderAndNotify
 * later passes to the callback when the provider is absent. dispose nulls every reference,
 * disposes both builders and sets resultCode to -1.
 */
package com.vivo.vipc.common.database.action.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

import chain.ActionProcessorFactory;
import provider.ProviderUtils;
import builders.ValuesBuilder.ValuesSource;
import processor.ActionProcessor;
import com.vivo.common.dragdrop.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class DatabaseAction {
  protected Context context;
  protected Uri uri;
  protected int requestId;
  protected DatabaseActionCallBack callback;
  /**
   * Written by chainProcessor from the processor's result code and by dispose (-1); it stays 0
   * until one of them runs.
   */
  protected int resultCode;
  protected Object payload;
  /**
   * Created on first use by getPrimaryBuilder or getQueryBuilder; getValues reads content values
   * from it.
   */
  protected DatabaseActionBuilder primaryBuilder;
  /**
   * Created on first use by getSecondaryBuilder; getSelection reads selection text from it.
   */
  protected DatabaseActionBuilder secondaryBuilder;
  protected String selection;


  @Retention(RetentionPolicy.SOURCE)
  public @interface DatabaseActionType {
  }

  protected DatabaseAction(Context context, Uri uri, int requestId,
                                           DatabaseActionCallBack callback) {
    this.context = context;
    this.uri = uri;
    this.requestId = requestId;
    this.callback = callback;
  }




  /**
   * Fluent builder bound to one action. It copies the action's context when it is built, so the
   * action's constructor must already have run. Subclasses must assign valuesSource, because
   * getValues and getSelection call it directly. Both getAction and detachAction clear dirty
   * before handing back the action.
   */
  public abstract static class DatabaseActionBuilder {
    Context context;

    protected ValuesSource valuesSource;

    private DatabaseAction action;
    protected boolean dirty = false;

    protected DatabaseActionBuilder(DatabaseAction action) {
      this.context = action.context;
      this.action = action;
    }


    protected ContentValues getValues() {
      return valuesSource.toContentValues(context);
    }

    protected String getSelection() {
      return valuesSource.toSelection(context);
    }

    public DatabaseAction detachAction() {
      this.dirty = false;
      return action;
    }

    public DatabaseAction getAction() {
      this.dirty = false;
      return action;
    }

    protected void dispose() {
      if (this.action != null) {
        this.action = null;
      }
      if (this.valuesSource != null) {
        this.valuesSource = null;
      }
    }

    protected void setDirty(boolean dirty) {
      this.dirty = dirty;
    }
  }

  public ActionProcessor chainProcessor(ActionProcessor parent) {
    LogUtils.d("DatabaseAction", "after: parentActionProcessor=" + parent);
    // A null parent starts a new chain for this action; otherwise the action is appended to the
    // existing chain. The processor that comes back is returned so the caller can keep chaining.
    ActionProcessor p = (parent == null) ?
            ActionProcessorFactory.create(this) : parent.append(this);
    resultCode = p.getResultCode();
    LogUtils.d("DatabaseAction", "after: done processor=" + p);
    return p;
  }

  protected abstract DatabaseActionBuilder createPrimaryBuilder();

  protected abstract DatabaseActionBuilder createSecondaryBuilder();

  /**
   * Returns the cached primary builder, creating it once, and marks it not dirty on every call;
   * getQueryBuilder then sets it dirty again.
   */
  protected DatabaseActionBuilder getPrimaryBuilder() {
    if (this.primaryBuilder == null) {
      this.primaryBuilder = createPrimaryBuilder();
    }
    this.primaryBuilder.setDirty(false);
    return this.primaryBuilder;
  }

  protected DatabaseActionBuilder getSecondaryBuilder() {
    if (secondaryBuilder == null) {
      secondaryBuilder = createSecondaryBuilder();
    }
    // Unlike the primary builder, the secondary one is marked dirty each time it is fetched.
    secondaryBuilder.setDirty(true);
    return secondaryBuilder;
  }

  public final DatabaseActionBuilder getQueryBuilder() {
    DatabaseActionBuilder b = getPrimaryBuilder();
    b.setDirty(true);
    return b;
  }

  public abstract Object getValueAt(int index);

  public abstract int getResultCount();

  /**
   * Reads the field directly rather than through getPrimaryBuilder, so it returns null until a
   * primary builder has been fetched at least once.
   */
  protected ContentValues getValues() {
    DatabaseActionBuilder builder = primaryBuilder;
    return (builder != null) ? builder.getValues() : null;
  }

  /**
   * Also reads the field directly, so it returns null until getSecondaryBuilder has run once.
   */
  protected String getSelection() {
    DatabaseActionBuilder builder = secondaryBuilder;
    return (builder != null) ? builder.getSelection() : null;
  }

  protected boolean checkProviderAndNotify() {
    if (!ProviderUtils.providerExists(context, uri)) {
      LogUtils.d("DatabaseAction", "checkProducerAndNotify: provider doesn't exist");
      if (callback != null) {
        // Reports error 1003 with the current resultCode (0 if chainProcessor has not run) and the
        // provider name derived from the URI; false tells the caller to stop.
        callback.onProducerMissing(1003, resultCode,
                requestId, ProviderUtils.getProviderName(uri));
      }
      return false;
    }
    return true;
  }

  public void dispose() {
    LogUtils.d("DatabaseAction", "dispose:" + this);
    if (this.context != null) {
      this.context = null;
    }
    if (this.uri != null) {
      this.uri = null;
    }
    if (this.callback != null) {
      this.callback = null;
    }
    this.resultCode = -1;
    // Each builder also drops its action and values source, so after this neither side keeps the
    // other reachable.
    if (this.primaryBuilder != null) {
      this.primaryBuilder.dispose();
      this.primaryBuilder = null;
    }
    if (this.secondaryBuilder != null) {
      this.secondaryBuilder.dispose();
      this.secondaryBuilder = null;
    }
    if (selection != null) {
      selection = null;
    }
    if (payload != null) {
      payload = null;
    }
  }
}
