/*
 * Turns each button tap in the editor screen into a change of EditActivity state, choosing the
 * behaviour by the integer action given at construction. Most branches first check activity.isBusy
 * and do nothing while it is set. They then write fields such as gradientPreset,
 * gradientDirection, toolMode, filterName or blurRadius, and call PreviewTask().execute() so the
 * preview is rebuilt from those fields. The gradient presets, filter packs, slider tools, eraser,
 * saving and layer dialogs all share that one set of activity fields, so within a branch the
 * fields are written before the preview task is started. Dialog buttons pass control on to
 * DialogClickListener with their own action codes.
 */
package app.editor.actions

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.graphics.Color
import android.renderscript.RenderScript
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import com.yeffects.justlight.EditActivity
import com.yeffects.justlight.R
import java.util.Random

/**
 * One instance is bound to one button, and its action code stays fixed for the listener's
 * lifetime, selecting a single branch of onClick on every tap. Codes 0 to 27 have their own
 * branches. Any other value falls through to the magenta-to-cyan gradient preset at the end.
 */
class EditClickListener(private val activity: EditActivity, private val action: Int) : View.OnClickListener {

    /**
     * Runs on every tap. Branches that test isBusy ignore taps while it is set. Code 26 never
     * tests it, and code 25 shows a toast instead of doing nothing; see those branches.
     */
    override fun onClick(view: View) {

        when (action) {


            // Gradient preset 4, cyan to blue. Repeated taps on the same preset step
            // gradientDirection through 0..7. A tap at direction 7, or a tap while another preset
            // is active, restarts at direction 0 with this preset's colours and glow turned off.
            // Example: preset 4 at direction 6 goes to 7, and the next tap resets it to 0.
            0 -> {
                if (!activity.isBusy) {

                    // The direction only advances while this preset is already the active one; the
                    // check against 7 keeps it to eight values, 0 through 7.
                    if ((activity.gradientPreset == 4) && activity.gradientDirection != 7) {
                        activity.gradientDirection += 1
                    } else {
                        activity.glowEnabled = false
                        activity.gradientPreset = 4
                        activity.gradientDirection = 0
                        activity.gradientStartColor = Color.CYAN
                        activity.gradientEndColor = Color.BLUE
                    }
                    // The preview is rerun on every accepted tap, whether the direction advanced
                    // or the preset was reset.
                    activity.PreviewTask().execute()
                }
            }

            // Gradient preset 5, purple to green, with the same direction cycling and reset rule
            // as preset 4.
            1 -> {
                if (!activity.isBusy) {

                    if ((activity.gradientPreset == 5) && activity.gradientDirection != 7) {
                        activity.gradientDirection += 1
                    } else {
                        activity.glowEnabled = false
                        activity.gradientPreset = 5
                        activity.gradientDirection = 0
                        activity.gradientStartColor = Color.argb(255,152,0,255)
                        activity.gradientEndColor = Color.argb(255,0,255,152)
                    }
                    activity.PreviewTask().execute()
                }
            }

            // Gradient preset 6, yellow to red, cycled and reset the same way as the other fixed
            // presets.
            2 -> {
                if (!activity.isBusy) {

                    if ((activity.gradientPreset == 6) && activity.gradientDirection != 7) {
                        activity.gradientDirection += 1
                    } else {
                        activity.glowEnabled = false
                        activity.gradientPreset = 6
                        activity.gradientDirection = 0
                        activity.gradientStartColor = Color.YELLOW
                        activity.gradientEndColor = Color.RED
                    }
                    activity.PreviewTask().execute()
                }
            }
            // Gradient preset 7 uses random colours. Unlike the fixed presets, new colours are
            // drawn on every tap, including taps that only advance the direction.
            3 -> {
                if (!activity.isBusy) {
                    if ((activity.gradientPreset == 7) && activity.gradientDirection != 7) {
                        activity.gradientDirection += 1
                    } else {
                        activity.glowEnabled = false
                        activity.gradientPreset = 7
                        activity.gradientDirection = 0
                    }
                    // randomizeColor refills randomRed, randomGreen and randomBlue, so it is
                    // called again before the end colour is read; without the second call both
                    // ends would get the same colour.
                    activity.randomizeColor()
                    activity.gradientStartColor = Color.argb(255, activity.randomRed, activity.randomGreen, activity.randomBlue)
                    activity.randomizeColor()
                    activity.gradientEndColor = Color.argb(255, activity.randomRed, activity.randomGreen, activity.randomBlue)
                    activity.PreviewTask().execute()
                }
            }

            // Switches to tool mode 2 and sets its starting values only when that mode is not
            // already active. Later taps keep the current blurRadius, maxRadius and circleCount
            // and just rerun the preview.
            4 -> {
                if (!activity.isBusy) {
                    if (activity.toolMode != 2) {
                        activity.previewMode = true
                        // resetToolbar is called before toolMode is set to 2, so the new mode is
                        // written after the toolbar has been reset.
                        activity.resetToolbar()
                        activity.toolMode = 2

                        activity.blurRadius = 25
                        activity.maxRadius = 500
                        activity.circleCount = 10
                        activity.magicButton.setImageResource(R.drawable.ic_rand)
                        activity.setImageButtonStyle(activity.magicButton, activity.strokeColor)
                    }

                    activity.PreviewTask().execute()
                }
            }

            // Opens the effect panel; action 24 does exactly the same.
            5 -> {
                if (!activity.isBusy) {
                    activity.showEffectPanel()
                }
            }

            // The alpha, saturation and blur sliders each pass a maximum, the current value, a key
            // string, the same constant 5 and effectButton. Alpha goes up to 255 and saturation up
            // to 100.
            6 -> {
                if (!activity.isBusy)
                    activity.showSlider(255, activity.paintAlpha, "alpha", 5, activity.effectButton)
            }

            7 -> {
                if (!activity.isBusy)
                    activity.showSlider(100, activity.saturationPercent, "sat", 5, activity.effectButton)
            }

            // Blur is not offered while previewMode is set, even when the activity is idle.
            8 -> {
                if (!activity.previewMode && !activity.isBusy) {
                    // The RenderScript context is created on the first blur tap and kept on the
                    // activity, so later taps reuse it instead of creating another.
                    if (activity.renderScript == null) {
                        activity.renderScript = RenderScript.create(activity)
                    }
                    activity.showSlider(25, activity.blurRadius, "blur", 5, activity.effectButton)
                }
            }

            // Filter button. In tool mode 3 each tap picks a random filter. In any other mode it
            // switches into filter mode and shows the pack and filter bars.
            9 -> {
                if (!activity.isBusy) {

                    if (activity.toolMode == 3) {

                        // Pick a random filter; the extra packs are only available when unlocked
                        val random = Random()
                        val maxPacks = if (activity.proUnlocked) 11 else 6
                        // nextInt(maxPacks) + 1 yields 1..maxPacks, and 1 falls to the else branch
                        // as "f". Example: with proUnlocked false, maxPacks is 6, a draw of 2
                        // gives 3, and the pack is "d". The letters follow the same order as the
                        // pack actions 10 to 19 and 21 (F, G, D, C, B, O, H, Y, X, M, J), so only
                        // F, G, D, C, B and O can come up without the unlock.
                        val filterPack = when (random.nextInt(maxPacks) + 1) {
                            2 -> "g"
                            3 -> "d"
                            4 -> "c"
                            5 -> "b"
                            6 -> "o"
                            7 -> "h"
                            8 -> "y"
                            9 -> "x"
                            10 -> "m"
                            11 -> "j"
                            else -> "f"
                        }
                        // The level is 1..24. With pack "d" and a draw of 11, the name becomes
                        // "D12". uppercase makes it match upper-case names such as "F1" set by the
                        // pack buttons.
                        val filterLevel = random.nextInt(24) + 1
                        val randomFilter = "$filterPack$filterLevel".uppercase()

                        activity.filterName = randomFilter

                        // null is passed rather than one of the filter buttons. The preview is
                        // then run, and hideUnlockButton is called last.
                        activity.highlightFilter(null)
                        activity.PreviewTask().execute()
                        activity.hideUnlockButton()
                    } else {

                        // Leaving preview mode drops baseBitmap and returns the bar to pack F with
                        // filter1Button highlighted.
                        if (activity.previewMode) {
                            activity.previewMode = false
                            activity.baseBitmap = null
                            activity.highlightFilter(activity.filter1Button)
                            activity.setFilterLabels("F")

                        }

                        // Blur is set back to 0 each time filter mode is entered from another
                        // mode.
                        activity.blurRadius = 0

                        activity.resetToolbar()
                        // The zero-length animation moves packScroll 100 pixels down at once, so
                        // it is already offset when it becomes visible and animateBar is run on
                        // it.
                        val animPack = ObjectAnimator.ofFloat(activity.packScroll, "translationY", 100f)
                        animPack.duration = 0
                        animPack.start()

                        activity.packScroll.visibility = View.VISIBLE
                        activity.animateBar(activity.packScroll)
                        activity.filterButton.setImageResource(R.drawable.ic_rand)
                        activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                        activity.toolMode = 3
                        activity.filterScroll.visibility = View.VISIBLE
                        activity.filterScroll.smoothScrollTo(0, 0)
                        activity.animateBar(activity.filterScroll)
                        // A preview is built only when there is no base bitmap. That always holds
                        // right after leaving preview mode, since baseBitmap was set to null
                        // above.
                        if (activity.baseBitmap == null) {

                            activity.PreviewTask().execute()

                        }
                    }
                }
            }

            // Pack F. The pack buttons, actions 10 to 19 and 21, share one sequence that differs
            // only in the letter. The labels get that letter, filterName becomes the letter plus
            // "1", and filter1Button is highlighted, so each pack opens at its first filter and
            // its preview runs at once.
            10 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("F")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "F1"
                    // The preview runs with the name just set, so the first filter of the pack is
                    // shown without a second tap.
                    activity.PreviewTask().execute()
                }
            }

            // Pack G, the same steps as pack F, opening at "G1".
            11 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("G")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "G1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack D, the same steps, opening at "D1".
            12 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("D")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "D1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack C, the same steps, opening at "C1".
            13 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("C")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "C1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack B, the same steps, opening at "B1".
            14 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("B")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "B1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack O, the same steps, opening at "O1"; it is the last of the six packs the random
            // pick can reach without proUnlocked.
            15 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("O")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "O1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack H, the same steps, opening at "H1"; the random pick reaches this pack only when
            // proUnlocked is true.
            16 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("H")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "H1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack Y, the same steps, opening at "Y1".
            17 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("Y")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "Y1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack X, the same steps, opening at "X1".
            18 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("X")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "X1"
                    activity.PreviewTask().execute()
                }
            }

            // Pack M, the same steps, opening at "M1".
            19 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("M")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "M1"
                    activity.PreviewTask().execute()
                }
            }

            // Save. It runs only when unlockVisible is false and layerBitmap is not null.
            // Otherwise a toast is shown: the lockbypro text while unlockVisible is set, else the
            // empty_layer text.
            20 -> {
                if (!activity.isBusy) {
                    if (activity.unlockVisible)
                        Toast.makeText(activity.applicationContext, activity.getString(R.string.lockbypro), Toast.LENGTH_SHORT).show()
                    else if (activity.layerBitmap != null)
                        // A new SaveImageTask object is created for each save.
                        SaveImageTask(activity).execute()
                    else
                        Toast.makeText(activity.applicationContext, activity.getString(R.string.empty_layer), Toast.LENGTH_SHORT).show()
                }
            }

            // Pack J, the same steps as the other packs, opening at "J1". It sits between actions
            // 20 and 22 rather than after pack M.
            21 -> {
                if (!activity.isBusy) {
                    activity.hideToolPanel()
                    activity.filterScroll.visibility = View.GONE
                    activity.highlightFilter(activity.filter1Button)
                    activity.packScroll.visibility = View.VISIBLE
                    activity.setFilterLabels("J")
                    activity.filterButton.setImageResource(R.drawable.ic_rand)
                    activity.setImageButtonStyle(activity.filterButton, activity.strokeColor)
                    activity.filterScroll.visibility = View.VISIBLE
                    activity.filterScroll.smoothScrollTo(0, 0)
                    activity.animateBar(activity.filterScroll)
                    activity.filterName = "J1"
                    activity.PreviewTask().execute()
                }
            }

            // The eraser button toggles. In tool mode 4 it asks whether to cancel the eraser; in
            // any other mode it enters eraser mode.
            22 -> {
                if (!activity.isBusy) {
                    if (activity.toolMode == 4) {
                        // Yes passes on to DialogClickListener action 3. No has no listener and
                        // only closes the dialog. setCancelable(false) stops the dialog from being
                        // dismissed with back or an outside tap, so one of the two buttons must be
                        // chosen.
                        val confirmEraser = AlertDialog.Builder(activity)
                        confirmEraser.setMessage(activity.getString(R.string.cancel_eraser))
                            .setCancelable(false).setPositiveButton(
                                activity.getString(R.string.yes),
                                DialogClickListener(activity, 3)
                            )
                            .setNegativeButton(activity.getString(R.string.no), null).show()

                    } else {
                        // The toolbar is reset before toolMode becomes 4. The close icon on the
                        // eraser button marks that the next tap leads to the cancel prompt.
                        activity.resetToolbar()
                        activity.setImageButtonStyle(activity.eraserButton, activity.strokeColor)
                        activity.toolMode = 4
                        activity.eraserButton.setImageResource(R.drawable.ic_close)

                        // Put the eraser layer at the bottom of the drawing layout and constrain it to the layout
                        val set = ConstraintSet()

                        // A generated id lets the ConstraintSet refer to the eraser view.
                        activity.eraserView.id = View.generateViewId()

                        // Index 0 places it first among the layout's children, which are drawn in
                        // order, so it lies beneath the others.
                        activity.drawLayout.addView(activity.eraserView, 0)

                        // clone runs after addView, so the copied constraints already include the
                        // eraser view.
                        set.clone(activity.drawLayout)
                        // Only the eraser view's bottom is tied to the layout's bottom; every other
                        // child keeps the constraints copied by clone().
                        set.connect(
                            activity.eraserView.id, ConstraintSet.BOTTOM,
                            activity.drawLayout.id, ConstraintSet.BOTTOM, 0
                        )
                        // The edited set is written back to the same layout it was cloned from.
                        set.applyTo(activity.drawLayout)
                    }
                }
            }

            // Layers dialog, with the same unlockVisible and layerBitmap checks as saving. New
            // layer passes on to DialogClickListener action 1, clear layers to action 2, and
            // cancel only closes the dialog.
            23 -> {
                if (!activity.isBusy) {
                    if (activity.unlockVisible)
                        Toast.makeText(activity.applicationContext, activity.getString(R.string.lockbypro), Toast.LENGTH_SHORT).show()
                    else if (activity.layerBitmap != null) {
                        val clearLayer = AlertDialog.Builder(activity)
                        clearLayer.setMessage(activity.getString(R.string.layers))
                            .setCancelable(false).setPositiveButton(
                                activity.getString(R.string.new_layer),
                                DialogClickListener(activity, 1)
                            )
                            .setNegativeButton(
                                activity.getString(R.string.clear_layers),
                                DialogClickListener(activity, 2)
                            ).setNeutralButton(activity.getString(R.string.cancel), null).show()
                    } else
                        Toast.makeText(activity.applicationContext, activity.getString(R.string.empty_layer), Toast.LENGTH_SHORT).show()
                }
            }

            24 -> {
                if (!activity.isBusy) {
                    activity.showEffectPanel()
                }
            }

            // The else belongs to the whole condition, so the loading toast also appears while the
            // activity is busy, not only while skuDetails is still null.
            25 -> if (!activity.isBusy && activity.skuDetails != null) {
                activity.showUnlockDialog()
            } else
                Toast.makeText(activity.applicationContext, activity.getString(R.string.loading), Toast.LENGTH_SHORT).show()

            // No isBusy check here, so this prompt can be opened while other work is running.
            26 -> {
                activity.promptRateOrInstagram()
            }

            // Removes the gradient: glow off, both colours set to null, then the preview runs and
            // the unlock button is hidden.
            27 -> {
                if (!activity.isBusy) {
                    activity.glowEnabled = false
                    // Preset 0 is none of the presets, so the next preset press starts from
                    // direction 0 with fresh colours.
                    activity.gradientPreset = 0
                    activity.gradientStartColor = null
                    activity.gradientEndColor = null
                    activity.PreviewTask().execute()
                    activity.hideUnlockButton()
                }
            }

            else -> {
                // Any action code not listed above lands here, including negative values.
                if (!activity.isBusy) {

                    // Fallback preset for any action not matched above. It cycles the same way as
                    // the other presets, as preset 1.
                    if ((activity.gradientPreset == 1) && activity.gradientDirection != 7) {
                        // The same one-step advance as the other presets; direction 7 resets to 0
                        // with the magenta and cyan colours.
                        activity.gradientDirection++
                    } else {
                        activity.glowEnabled = false
                        activity.gradientPreset = 1
                        activity.gradientDirection = 0
                        activity.gradientStartColor = Color.MAGENTA
                        activity.gradientEndColor = Color.CYAN
                    }
                    activity.PreviewTask().execute()
                }

            }
        }
    }

}
