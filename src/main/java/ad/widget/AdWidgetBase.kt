/*
 * Subclass of BaseComponent that adds no members of its own.
 */
package ad.widget

import core.base.BaseComponent

class AdWidgetBase : BaseComponent()
