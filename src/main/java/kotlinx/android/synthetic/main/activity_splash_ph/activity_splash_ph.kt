// Package of layout "activity_splash_ph", which SplashActivityPh imports. It holds no accessor: the one
// view that activity names, rootView, is PhBaseActivity's own field, and a member wins over an extension.
package kotlinx.android.synthetic.main.activity_splash_ph
