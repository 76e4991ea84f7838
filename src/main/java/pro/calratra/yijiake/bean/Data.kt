/*
 * An empty class with no properties, constructor parameters or methods.
 */
package pro.calratra.yijiake.bean

class Data
