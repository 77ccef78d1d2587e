/*
 * Describes the kinds of menu screen the app can open, each as an immutable value that can be
 * packed into an Android Parcel and rebuilt later. MenuEntry fixes the fields every kind shares,
 * and its five nested subclasses add their own keys, such as a category, group or location id.
 * Each subclass pairs a writeToParcel that writes its fields in a fixed order with a private
 * Parcel constructor, reached through its CREATOR, that reads them back in that same order. Public
 * constructors supply defaults such as a new Banner or a null ready time where callers don't pass
 * them.
 */
package com.meldelia.levelup.ui.screen.menu.entry

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner

/**
 * Parcelable is implemented by each subclass rather than here, since each one writes a different
 * list of fields.
 */
sealed class MenuEntry : Parcelable {

    abstract val title: String
    abstract val layout: Layout
    abstract val menuUrl: String
    abstract val banner: Banner
    /**
     * Defaults to false here; PastOrder's public constructor also passes false, while the other
     * kinds take the value from their caller.
     */
    open val isTimescopingEnabled: Boolean = false
    /**
     * Only subclasses that override this can carry a ready time. PastOrder does not override it,
     * so its value stays null and is not written to its parcel.
     */
    open val selectedReadyTime: Long? = null

    data class MixedCategoryAndGroup private constructor(
        override val menuUrl: String,
        override val layout: Layout,
        @JvmField val groupsFirst: Boolean,
        override val title: String,
        override val isTimescopingEnabled: Boolean,
        override val selectedReadyTime: Long? = null,
        override val banner: Banner
    ) : MenuEntry() {

        /**
         * The public constructors never take a ready time, so selectedReadyTime starts as null.
         * The same holds for Category and CategoryGroup; an Item may be given one.
         */
        constructor(
            menuUrl: String,
            layout: Layout,
            groupsFirst: Boolean,
            title: String,
            isTimescopingEnabled: Boolean
        ) :
            this(
                menuUrl = menuUrl,
                layout = layout,
                groupsFirst = groupsFirst,
                title = title,
                isTimescopingEnabled = isTimescopingEnabled,
                banner = Banner()
            )

        /**
         * Reads fields in exactly the order writeToParcel writes them; one mismatch would shift
         * every later read. Each !! would crash on a null string, which writeToParcel can't
         * produce because menuUrl and title are non-null.
         */
        private constructor(parcel: Parcel) : this(
            menuUrl = parcel.readString()!!,
            layout = Layout.valueOf(parcel.readString()!!),
            groupsFirst = parcel.readInt() == 1,
            title = parcel.readString()!!,
            isTimescopingEnabled = parcel.readInt() == 1,
            selectedReadyTime = parcel.readValue(Long::class.java.classLoader) as Long?,
            banner = parcel.readParcelable(Banner::class.java.classLoader)!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(menuUrl)
            // Layout travels as its enum name and comes back through Layout.valueOf, which throws
            // if the name matches no constant.
            dest.writeString(layout.name)
            // Booleans are written as 1 or 0, and the reader treats only 1 as true: true writes 1,
            // and 1 == 1 reads back as true.
            dest.writeInt(if (groupsFirst) 1 else 0)
            dest.writeString(title)
            dest.writeInt(if (isTimescopingEnabled) 1 else 0)
            // writeValue tags the value with its type, so a null ready time survives the round
            // trip and readValue returns null for it.
            dest.writeValue(selectedReadyTime)
            // The banner is nested with the same flags and rebuilt by Banner's own CREATOR, found
            // through Banner's class loader.
            dest.writeParcelable(banner, flags)
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        override fun describeContents() = 0

        /**
         * Naming the companion CREATOR gives Java a static field with that name, which the
         * Parcelable mechanism looks up to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<MixedCategoryAndGroup> {
            override fun createFromParcel(source: Parcel): MixedCategoryAndGroup {
                return MixedCategoryAndGroup(source)
            }

            override fun newArray(size: Int): Array<MixedCategoryAndGroup?> {
                // newArray only allocates a null-filled array of the given size for the framework
                // to fill.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * categoryGroupId may be null, which is why it is parceled with writeValue instead of
     * writeLong.
     */
    data class Category private constructor(
        override val menuUrl: String,
        override val layout: Layout,
        @JvmField val categoryGroupId: Long?,
        override val title: String,
        override val isTimescopingEnabled: Boolean,
        override val selectedReadyTime: Long? = null,
        override val banner: Banner
    ) : MenuEntry() {

        /**
         * Every parameter except menuUrl and layout has a default, so Category(url, layout) gives
         * an empty title, no group id, timescoping off and a new Banner. Unlike most other kinds,
         * a caller may pass its own banner.
         */
        constructor(
            menuUrl: String,
            layout: Layout,
            categoryGroupId: Long? = null,
            title: String = "",
            isTimescopingEnabled: Boolean = false,
            banner: Banner = Banner()
        ) :
            this(
                menuUrl = menuUrl,
                layout = layout,
                categoryGroupId = categoryGroupId,
                title = title,
                isTimescopingEnabled = isTimescopingEnabled,
                selectedReadyTime = null,
                banner = banner
            )

        private constructor(parcel: Parcel) : this(
            menuUrl = parcel.readString()!!,
            layout = Layout.valueOf(parcel.readString()!!),
            categoryGroupId = parcel.readValue(Long::class.java.classLoader) as Long?,
            title = parcel.readString()!!,
            isTimescopingEnabled = parcel.readInt() == 1,
            selectedReadyTime = parcel.readValue(Long::class.java.classLoader) as Long?,
            banner = parcel.readParcelable(Banner::class.java.classLoader)!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(menuUrl)
            dest.writeString(layout.name)
            // writeValue keeps null distinct from every number, which the readValue cast to Long?
            // relies on.
            dest.writeValue(categoryGroupId)
            dest.writeString(title)
            dest.writeInt(if (isTimescopingEnabled) 1 else 0)
            dest.writeValue(selectedReadyTime)
            dest.writeParcelable(banner, flags)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category {
                return Category(source)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds only the shared fields; its parcel layout is MixedCategoryAndGroup's without the
     * groupsFirst int.
     */
    data class CategoryGroup private constructor(
        override val menuUrl: String,
        override val layout: Layout,
        override val title: String,
        override val isTimescopingEnabled: Boolean,
        override val selectedReadyTime: Long? = null,
        override val banner: Banner
    ) : MenuEntry() {

        /**
         * The banner is always new here, since a caller can't pass one.
         */
        constructor(
            menuUrl: String,
            layout: Layout,
            title: String,
            isTimescopingEnabled: Boolean
        ) : this(
            menuUrl = menuUrl,
            layout = layout,
            title = title,
            isTimescopingEnabled = isTimescopingEnabled,
            banner = Banner()
        )

        private constructor(parcel: Parcel) : this(
            menuUrl = parcel.readString()!!,
            layout = Layout.valueOf(parcel.readString()!!),
            title = parcel.readString()!!,
            isTimescopingEnabled = parcel.readInt() == 1,
            selectedReadyTime = parcel.readValue(Long::class.java.classLoader) as Long?,
            banner = parcel.readParcelable(Banner::class.java.classLoader)!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(menuUrl)
            dest.writeString(layout.name)
            dest.writeString(title)
            dest.writeInt(if (isTimescopingEnabled) 1 else 0)
            dest.writeValue(selectedReadyTime)
            dest.writeParcelable(banner, flags)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<CategoryGroup> {
            override fun createFromParcel(source: Parcel): CategoryGroup {
                return CategoryGroup(source)
            }

            override fun newArray(size: Int): Array<CategoryGroup?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The only kind whose public constructor takes a ready time. categoryId is required and
     * non-null, so it is parceled as a raw long.
     */
    data class Item private constructor(
        override val menuUrl: String,
        override val layout: Layout,
        @JvmField val categoryId: Long,
        override val title: String,
        override val isTimescopingEnabled: Boolean,
        override val selectedReadyTime: Long? = null,
        override val banner: Banner,
        @JvmField val isParentCategoryAvailable: Boolean
    ) : MenuEntry() {

        /**
         * readyTime comes last with a default of null and becomes selectedReadyTime.
         */
        constructor(
            menuUrl: String,
            layout: Layout,
            categoryId: Long,
            title: String,
            isTimescopingEnabled: Boolean,
            banner: Banner,
            isParentCategoryAvailable: Boolean,
            readyTime: Long? = null
        ) : this(
            menuUrl = menuUrl,
            layout = layout,
            categoryId = categoryId,
            title = title,
            isTimescopingEnabled = isTimescopingEnabled,
            selectedReadyTime = readyTime,
            banner = banner,
            isParentCategoryAvailable = isParentCategoryAvailable
        )

        /**
         * isParentCategoryAvailable is read last as a boxed value and cast to a non-null Boolean.
         * writeToParcel always writes a Boolean there, so the cast holds as long as both sides
         * keep this order.
         */
        private constructor(parcel: Parcel) : this(
            menuUrl = parcel.readString()!!,
            layout = Layout.valueOf(parcel.readString()!!),
            categoryId = parcel.readLong(),
            title = parcel.readString()!!,
            isTimescopingEnabled = parcel.readInt() == 1,
            selectedReadyTime = parcel.readValue(Long::class.java.classLoader) as Long?,
            banner = parcel.readParcelable(Banner::class.java.classLoader)!!,
            isParentCategoryAvailable = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        )

        /**
         * Order: url, layout, categoryId, title, flag, ready time, banner, parent flag; the Parcel
         * constructor reads the same sequence.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(menuUrl)
            dest.writeString(layout.name)
            dest.writeLong(categoryId)
            dest.writeString(title)
            dest.writeInt(if (isTimescopingEnabled) 1 else 0)
            dest.writeValue(selectedReadyTime)
            dest.writeParcelable(banner, flags)
            // Written after the banner, which is why the constructor reads it last; moving either
            // line alone would misalign the stream.
            dest.writeValue(isParentCategoryAvailable)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(source: Parcel): Item {
                return Item(source)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Keyed by locationId instead of a category. It does not override selectedReadyTime, so its
     * ready time is always the base class's null.
     */
    data class PastOrder private constructor(
        @JvmField val locationId: Long,
        override val menuUrl: String,
        override val layout: Layout,
        override val title: String,
        override val banner: Banner,
        override val isTimescopingEnabled: Boolean
    ) : MenuEntry() {

        /**
         * Callers give only the id, url, layout and title; the banner is new and timescoping is
         * off. Arguments are passed by position, so their order must match the primary
         * constructor's.
         */
        constructor(
            locationId: Long,
            menuUrl: String,
            layout: Layout,
            title: String
        ) : this(
            locationId,
            menuUrl,
            layout,
            title,
            Banner(),
            false
        )

        /**
         * Field order here differs from the other kinds: locationId comes first and the
         * timescoping flag comes last, mirroring writeToParcel below.
         */
        private constructor(parcel: Parcel) : this(
            locationId = parcel.readLong(),
            menuUrl = parcel.readString()!!,
            layout = Layout.valueOf(parcel.readString()!!),
            title = parcel.readString()!!,
            banner = parcel.readParcelable(Banner::class.java.classLoader)!!,
            isTimescopingEnabled = parcel.readInt() == 1
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(locationId)
            dest.writeString(menuUrl)
            dest.writeString(layout.name)
            dest.writeString(title)
            dest.writeParcelable(banner, flags)
            // This is the last field written; no ready time follows.
            dest.writeInt(if (isTimescopingEnabled) 1 else 0)
        }

        override fun describeContents() = 0

        /**
         * Same CREATOR pattern as the other kinds, producing PastOrder instances.
         */
        companion object CREATOR : Parcelable.Creator<PastOrder> {
            override fun createFromParcel(source: Parcel): PastOrder {
                return PastOrder(source)
            }

            override fun newArray(size: Int): Array<PastOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
