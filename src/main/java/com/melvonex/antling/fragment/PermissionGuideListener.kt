/*
 * Handles the permission guide dialog's two buttons. Confirming launches the fragment's
 * storagePermissionLauncher with the permissions of every given type, and cancelling shows a short
 * toast saying the feature cannot work without them.
 */
package com.melvonex.antling.fragment

import android.widget.Toast
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.util.PermissionType

class PermissionGuideListener(
    private val permissionTypes: List<PermissionType>,
    private val fragment: HomeConnectedFragment
) : PermissionGuideDialog.OnConfirmListener {
    override fun onConfirm(needRequestPermissions: Array<String>) {
        // Each type's permissions are appended in list order, and a permission shared by several
        // types is added once per type.
        val needRequestPermissionList = mutableListOf<String>()
        for (permissionType in permissionTypes) {
            needRequestPermissionList.addAll(permissionType.permissions)
        }
        fragment.storagePermissionLauncher.launch(needRequestPermissionList.toTypedArray())
    }

    override fun onCancel() {
        Toast.makeText(fragment.activity, Bailingual.getText("permission_denied_1", "拒绝权限，该功能无法正常使用"), Toast.LENGTH_SHORT).show()
    }
}
