/*
 * Marker interface whose implementations AdContentHolder and AdWidgetFinder cast to View.
 */
package ad.widget

interface AdWidget
