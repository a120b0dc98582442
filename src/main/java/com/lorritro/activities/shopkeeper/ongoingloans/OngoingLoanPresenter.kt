/*
 * OngoingLoanActivity builds this presenter with itself as the view; it holds no fields.
 */
package com.lorritro.activities.shopkeeper.ongoingloans

class OngoingLoanPresenter() {

    constructor(view: OngoingLoanView) : this()

}
