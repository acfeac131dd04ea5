/*
 * Contract every tab fragment implements to supply its icon resources, name resource and title.
 */
package com.teltario.roggamingcenter.functionactivity;

public interface BaseFragmentInterface {

    String FragmentTileField = "FragmentTitle";

    public int getFocusRes();
    public int getNormalRes();
    public int getNameRes();
    public CharSequence getFragemntTitle();


}
