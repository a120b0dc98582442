/*
 * A presenter shell that takes a PersonalDetailsView but neither stores it nor does anything.
 */
package com.lorritro.activities.registration.personalDetails

class PersonalDetailsPresenter {

    constructor(view: PersonalDetailsView)


}
