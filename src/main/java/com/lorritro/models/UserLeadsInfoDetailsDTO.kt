/*
 * Carries two nullable lists, states and lead entries, for reading by callers.
 */
package com.lorritro.models

class UserLeadsInfoDetailsDTO {
    var stateList: List<StateDTO>? = null
        /**
         * The setter is private, so outside code can read these lists but not reassign them.
         */
        private set
    var userLeadsInfoList: List<UserLeadsInfoDTO>? = null
        private set
}
