/*
 * A mutable class whose city id and name are settable string properties.
 */
package pro.calratra.yijiake.bean

class CityBean {
    var id: String = ""
    var name: String = ""
}
