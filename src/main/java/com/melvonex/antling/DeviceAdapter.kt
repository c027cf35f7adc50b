/*
 * Supplies rows for an AdapterView from a list of scanned BLE devices, kept free of equal entries
 * and sorted by signal strength. add and clear change the list and then call notifyDataSetChanged
 * so the view redraws; getView binds each row through a ViewHolder cached in the row's tag.
 */
package com.melvonex.antling

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.brinomex.baseble.scanner.BleDevice

class DeviceAdapter : BaseAdapter() {

    private val mDevices: MutableList<BleDevice> = mutableListOf()

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        // A recycled row already carries the ViewHolder stored by its init block, so the cast
        // avoids repeating findViewById.
        return if (v != null) {
            setUpItem(position, v.tag as ViewHolder)
            v
        } else {
            val view = View.inflate(parent.context, R.layout.item_device, null)
            setUpItem(position, ViewHolder(view))
            view
        }
    }

    override fun getItem(position: Int): Any = mDevices[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = mDevices.size

    private fun setUpItem(position: Int, viewHolder: ViewHolder) {
        val device = mDevices[position]
        viewHolder.mTvName.text = device.mName
        viewHolder.mTvAddress.text = device.mAddress
        viewHolder.mTvRssi.text = device.mRssi.toString()
        // Negating RSSI turns negative readings into positive levels, e.g. -65 becomes level 65,
        // so weaker signals get higher levels.
        viewHolder.mIvRssi.setImageLevel(-device.mRssi)
    }

    fun add(device: BleDevice) {
        // Duplicates are judged by BleDevice equality; a repeat is dropped and the stored entry
        // keeps its old RSSI.
        if (mDevices.contains(device)) return
        mDevices.add(device)
        // Strongest signal first
        if (mDevices.size > 1) mDevices.sortBy { -it.mRssi }
        notifyDataSetChanged()
    }

    fun clear() {
        mDevices.clear()
        notifyDataSetChanged()
    }

    fun getDevices() = mDevices.toList()

    fun getDeviceCount() = mDevices.size

    class ViewHolder(view: View) {
        val mTvName: TextView = view.findViewById(R.id.tv_name)
        val mTvAddress: TextView = view.findViewById(R.id.tv_address)
        val mTvRssi: TextView = view.findViewById(R.id.tv_rssi)
        val mIvRssi: ImageView = view.findViewById(R.id.iv_rssi)

        init {
            view.tag = this
        }
    }
}
