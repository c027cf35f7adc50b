/*
 * Holds the album screen's display strings, each looked up by key through Bailingual once when the
 * ViewModel is constructed. An existing instance keeps those texts and does not look them up
 * again.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.bailing.Bailingual

class AlbumViewModel : BaseViewModel() {

    val mTitleName: String = Bailingual.getText( "Album_TitleName")
    val mViewAll: String = Bailingual.getText( "Album_All")
    val mPicture: String = Bailingual.getText( "Album_Picture")
    val mVideo: String = Bailingual.getText( "Album_Video")

    val mAlbumImportTips: String  =  Bailingual.getText("Album_Src_Import_Num_Tips")
    val mAlbumImportHint: String  =  Bailingual.getText("Album_Src_Import_Hint")
    val mAlbumImportAction: String  = Bailingual.getText("Album_Src_Import_Action")

    companion object {
        private const val TAG = "GLASS_AlbumViewModel_"
    }
}
