/*
 * Describes the register table: its column names, two projection maps built once in the static
 * initializer, and two ways to form its content URI. One URI is built from a prefix the caller
 * gives; the other is cached from the authority that ProviderUtils holds after init.
 */
package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import provider.ProviderUtils;
import com.vivo.common.dragdrop.utils.LogUtils;

public abstract class  RegisterTable implements BaseColumns {

  /**
   * Filled with three column names by the static block.
   */
  public static final List defaultColumns = new ArrayList();

  /**
   * The basic map holds the id plus eight columns; the full map adds reserved_int0 to
   * reserved_int4 and reserved_txt0 to reserved_txt9, for 24 columns in all.
   */
  public static final ProjectionMap basicProjection;
  public static final ProjectionMap fullProjection;

  @Retention(RetentionPolicy.SOURCE)
  public @interface SourceType {

  }


  @Retention(RetentionPolicy.SOURCE)
  public @interface WakeUpFlag {

  }

  public static Uri buildTableUri(String authorityPrefix) {
    if (TextUtils.isEmpty(authorityPrefix)) {
      IllegalArgumentException exception = new IllegalArgumentException("invalid authority prefix");
      LogUtils.e("RegisterTable", "invalid authorityPrefix", exception);
      throw exception;
    }
    Uri uri = Uri.parse("content://" + authorityPrefix + ".vipc/" + "register");
    LogUtils.d("RegisterTable", "buildTabUri: result=" + uri);
    return uri;
  }

  /**
   * Cache for getTableUri; it is null until the first call and public, so any assigned value is
   * returned as is.
   */
  public static Uri tableUri;

  /**
   * On first use this runs ProviderUtils.init and builds the URI from ProviderUtils.authority;
   * later calls return the cached value and only log it.
   */
  public static Uri getTableUri() {
    if (tableUri != null) {
      LogUtils.d("RegisterTable", "getTableUri: sTableUri=" + tableUri);
    } else {
      ProviderUtils.init();
      tableUri = Uri.parse("content://" + ProviderUtils.authority + "/register");
      LogUtils.d("RegisterTable", "getTableUri: sTableUri parsed=" + tableUri);
    }
    return tableUri;
  }

  static {
    defaultColumns.add("version_name");
    defaultColumns.add("nuwa_layout_file_path");
    defaultColumns.add("sdk_version");
    basicProjection = ProjectionMap.builder().
            add(RegisterTable._ID).
            add("source_type").
            add("pkg_name").
            add("version_code").
            add("version_name").
            add("module_path").
            add("nuwa_layout_file_path").
            add("wake_up_flag").
            add("sdk_version").
            build();

    fullProjection = ProjectionMap.builder().
            add(RegisterTable._ID).
            add("source_type").
            add("pkg_name").
            add("version_code").
            add("version_name").
            add("module_path").
            add("nuwa_layout_file_path").
            add("wake_up_flag").
            add("sdk_version").
            add("reserved_int0").
            add("reserved_int1").
            add("reserved_int2").
            add("reserved_int3").
            add("reserved_int4").
            add("reserved_txt0").
            add("reserved_txt1").
            add("reserved_txt2").
            add("reserved_txt3").
            add("reserved_txt4").
            add("reserved_txt5").
            add("reserved_txt6").
            add("reserved_txt7").
            add("reserved_txt8").
            add("reserved_txt9").
            build();
  }



};
