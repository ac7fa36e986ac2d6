/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list element, with no page titles.
 */
package com.velvotix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

final class PersonInfoPagerAdapter extends FragmentPagerAdapter
{
  private List pages;
  final PersonInfoFragment fragment;

  public PersonInfoPagerAdapter(PersonInfoFragment fragment, FragmentManager manager, List pages)
  {
    super(manager);
    this.fragment = fragment;
    this.pages = pages;
  }

  @Override
  public final int getCount()
  {
    // A null list counts as zero pages.
    return this.pages == null ? 0 : this.pages.size();
  }

  @Override
  public final Fragment getItem(int position)
  {
    // A null or empty list yields null; any other position must lie inside the list, or get
    // throws.
    if ((this.pages == null) || (this.pages.size() == 0))
      return null;
    return (Fragment)this.pages.get(position);
  }

  @Override
  public final CharSequence getPageTitle(int position)
  {
    return null;
  }
}
