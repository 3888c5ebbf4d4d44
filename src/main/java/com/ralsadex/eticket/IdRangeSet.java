/*
 * A Parcelable id set that exposes single longs and long pairs and carries a value of type S.
 */
package com.ralsadex.eticket;

import android.os.Parcelable;

import androidx.core.util.Pair;

import java.util.Collection;

public interface IdRangeSet<S> extends Parcelable {

    void setId(long id);

    // 获取有限整数集的集合
    Collection<Long> getIds();

    // 取得值
    S getValue();

    // 获取范围集的集合
    Collection<Pair<Long, Long>> getRanges();
}
