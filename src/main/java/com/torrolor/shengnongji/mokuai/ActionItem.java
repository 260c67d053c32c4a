/*
 * Holds a title and a drawable as one entry, either given directly or looked up by resource id
 * through a Context's resources.
 */
package com.torrolor.shengnongji.mokuai;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem
{
  public CharSequence mTitle;
  public Drawable mDrawable;

  public ActionItem(Drawable drawable, CharSequence title)
  {
    this.mDrawable = drawable;
    this.mTitle = title;
  }

  public ActionItem(Context ctx, int titleId, int drawableId)
  {
    this.mTitle = ctx.getResources().getText(titleId);
    this.mDrawable = ctx.getResources().getDrawable(drawableId);
  }

  /**
   * Only the drawable is resolved from resources here; the title is kept as passed.
   */
  public ActionItem(Context ctx, CharSequence title, int drawableId)
  {
    this.mTitle = title;

    this.mDrawable = ctx.getResources().getDrawable(drawableId);
  }
}
